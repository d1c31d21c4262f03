/*
 * Carries a tallyid and a branch String with get/set accessors; both are null until set and
 * neither is validated.
 */
package com.example.safexpresspropeltest.model;

public class DULTPkgsRequest {
    private String tallyid;
    private String branch;

    public String getTallyid() {
        return tallyid;
    }

    public void setTallyid(String tallyid) {
        this.tallyid = tallyid;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
