package com.example.safexpresspropeltest.model;

/**
 * Reply of the tally validation call for route unloading. count above 0 means the user already
 * has the tally in tally/tallyid started.
 */
public class TallyValidationRes {
    private int count;
    private String tally;
    private String tallyid;
    private String datetime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getTallyid() {
        return tallyid;
    }

    public void setTallyid(String tallyid) {
        this.tallyid = tallyid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
