/*
 * Holds one air-unloading tally as plain values: the constructor fills every field, and a getter
 * and setter pair exposes each one.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

public class AirListData {

    /**
     * Every field is a String, including the ids and the unload time. The fields are public, so
     * callers can also read or change them directly, bypassing the accessors.
     */
    public String id,tallyNo,manifestId,unloadTime,statusLid,fromBrId,crby,crdt,manifestNo,branchName;

    /**
     * Takes ten values and neither checks nor converts them, so null or empty strings are stored
     * exactly as given.
     */
    public AirListData(String id, String tallyNo, String manifestId, String unloadTime, String statusLid, String fromBrId, String crby, String updby,
                       String manifestNo,String branchName) {
        super();
        this.id = id;
        this.tallyNo = tallyNo;
        this.manifestId = manifestId;
        this.unloadTime = unloadTime;
        this.statusLid = statusLid;
        this.fromBrId = fromBrId;
        this.crby = crby;
        this.crdt = updby;
        this.manifestNo = manifestNo;
        this.branchName = branchName;

    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTallyNo() {
        return tallyNo;
    }
    public void setTallyNo(String tallyNo) {
        this.tallyNo = tallyNo;
    }
    public String getManifestId() {
        return manifestId;
    }
    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }
    public String getUnloadTime() {
        return unloadTime;
    }
    public void setUnloadTime(String unloadTime) {
        this.unloadTime = unloadTime;
    }
    public String getStatusLid() {
        return statusLid;
    }
    public void setStatusLid(String statusLid) {
        this.statusLid = statusLid;
    }
    public String getFromBrId() {
        return fromBrId;
    }
    public void setFromBrId(String fromBrId) {
        this.fromBrId = fromBrId;
    }
    public String getCrby() {
        return crby;
    }
    public void setCrby(String crby) {
        this.crby = crby;
    }

    public String getCrdt() {
        return crdt;
    }
    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }

    public String getManifestNo() { return manifestNo; }

    public void setManifestNo(String manifestNo) { this.manifestNo = manifestNo; }

    public String getBranchName() { return branchName; }

    public void setBranchName(String branchName) { this.branchName = branchName; }
}
