package com.example.safexpresspropeltest.model;

/**
 * Reply of the tally validation call for loading. It is written back to JSON and read by key, so
 * the field names count, tally, tallyid and datetime must stay as they are.
 */
public class NLT_ValidationResponse {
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
