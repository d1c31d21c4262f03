/*
 * A plain holder of nine text fields that start null. Nothing checks them, so any field the caller
 * leaves unset stays null and empty strings pass through unchanged.
 */
package com.example.safexpresspropeltest.volume;

/**
 * Body of the volume upload, filled from a saved VolumeEntity. The branch key is branch_id.
 */
public class Vehicle_Volume {
    private String deviceName;
    /**
     * Carries the image as Base64 text, about four thirds of the raw size: a 30,000-byte photo
     * becomes 40,000 characters, all held in memory and in the request body.
     */
    private String base64String;
    private String vehicleNo;
    private String userInput;
    private String tallyNo;
    private String serialNo;
    private String createdBy;
    /**
     * Text rather than a date type, so whatever date format the caller writes is sent unchanged.
     */
    private String createdOn;
    /**
     * Keeps its underscore, unlike the other fields, because it names the key; renaming it to
     * branchId changes what the server receives.
     */
    private String branch_id;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public String getTallyNo() {
        return tallyNo;
    }

    public void setTallyNo(String tallyNo) {
        this.tallyNo = tallyNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }
}
