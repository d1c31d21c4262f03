/*
 * Request body naming the loading tally whose packets are to be downloaded. It carries the branch,
 * the tally number and the user, each a plain string with a getter and a setter.
 */
package com.example.safexpresspropeltest.model;

/**
 * Body of the loading tally packet download: branch, tally and user.
 */
public class NLTPkgsRequest {
    private String branch;
    private String tally;
    private String user;

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
