/*
 * Room entity for a tally's volume check record, stored in volumedtls_orm until it is uploaded.
 * Room reads and writes each private field through its getter and setter, so a field needs both to
 * stay a column. Every value except the key is free text, createdOn and isVolumeChecked included,
 * so no format is enforced here.
 */
package com.example.safexpresspropeltest.orm_room_entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of volumedtls_orm: the volume photo and details kept for a tally until they are
 * uploaded. Column names are the field names (see ProscanDataBase_Impl).
 */
@Entity(tableName = "volumedtls_orm")
public class VolumeEntity {

    /**
     * Room assigns the id on insert when it is 0, so new rows should leave it unset; inserting an
     * object whose id is still 0 a second time creates another row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String deviceName;
    // Holds the photo file path; the Base64 text itself is kept in the preferences.
    private String base64String;
    private String vehicleNo;
    private String userInput;
    /**
     * The tally this record belongs to; nothing here ties it to a tally table.
     */
    private String tallyNo;
    private String serialNo;
    private String createdBy;
    private String createdOn;
    /**
     * A string, not a boolean, so its checked marker is whatever text the caller stores.
     */
    private String isVolumeChecked;
    private String branchId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getIsVolumeChecked() {
        return isVolumeChecked;
    }

    public void setIsVolumeChecked(String isVolumeChecked) {
        this.isVolumeChecked = isVolumeChecked;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }
}
