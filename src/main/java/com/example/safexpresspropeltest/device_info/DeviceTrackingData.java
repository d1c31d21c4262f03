/*
 * Holds the ten string values of one device tracking record: imei, devid, uuid, simid, model,
 * tally, date, user, tallytype and status. The constructor takes them in the same order as the
 * columns DeviceSerialId.saveDeviceInfo writes, and DeviceTrackingAdapter reads model, imei, date,
 * tally and tallytype for display. Each getter or setter reads or replaces one field without
 * checks.
 */
package com.example.safexpresspropeltest.device_info;

public class DeviceTrackingData {
    String imei;
    String devid;
    String uuid;
    String simid;
    String model;
    String tally;
    String date;
    String user;
    String tallytype;
    String status;

    /**
     * All arguments are positional strings, so swapping two of them still compiles; the order
     * matches saveDeviceInfo's parameters, imei through status.
     */
    public DeviceTrackingData(String imei, String devid, String uuid, String simid, String model, String tally, String date,String user,String tallytype,String status) {
        this.imei = imei;
        this.devid = devid;
        this.uuid = uuid;
        this.simid = simid;
        this.model = model;
        this.tally = tally;
        this.date = date;
        this.user = user;
        this.tallytype = tallytype;
        this.status = status;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
