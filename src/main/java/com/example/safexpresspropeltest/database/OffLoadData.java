/*
 * Pairs an integer offload id with its reason text in a mutable holder; the constructor sets both,
 * and the setters can change either one later.
 */
package com.example.safexpresspropeltest.database;

public class OffLoadData {
     int offLoadId;
     String offLoadReason;

    public OffLoadData(int offLoadId, String offLoadReason) {
        this.offLoadId = offLoadId;
        this.offLoadReason = offLoadReason;
    }

    public int getOffLoadId() {
        return offLoadId;
    }

    public void setOffLoadId(int offLoadId) {
        this.offLoadId = offLoadId;
    }

    public String getOffLoadReason() {
        return offLoadReason;
    }

    public void setOffLoadReason(String offLoadReason) {
        this.offLoadReason = offLoadReason;
    }
}
