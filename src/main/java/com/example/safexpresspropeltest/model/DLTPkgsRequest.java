/*
 * Carries a tally and a branch String with get/set accessors; both are null until set and neither
 * is checked.
 */
package com.example.safexpresspropeltest.model;

public class DLTPkgsRequest {
    private String tally;
    private String branch;

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
