/*
 * Pairs a branchId and a tallyId as mutable Strings with get/set accessors; both stay null until
 * set, and nothing checks either value.
 */
package com.example.safexpresspropeltest.model;

public class AULTPkgsRequest {
    private String branchId;
    private String tallyId;

    public String getTallyId() {
        return tallyId;
    }

    public void setTallyId(String tallyId) {
        this.tallyId = tallyId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }
}
