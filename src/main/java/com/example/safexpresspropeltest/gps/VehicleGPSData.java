/*
 * Seven String fields, each with a plain getter and setter, that carry the vehicle position reply.
 * No field is parsed or checked here, so a value the reply lacks stays null until a caller reads
 * it.
 */
package com.example.safexpresspropeltest.gps;

/**
 * Reply of the vehicle position call. latitude and longitude come as text and are parsed by the
 * callers; result "success" means a position was found.
 */
public class VehicleGPSData {
    private String tallyNo;
    private String latitude;
    private String longitude;
    private String rpsNo;
    private String latestLocation;
    private String result;
    private String message;

    public String getTallyNo() {
        return tallyNo;
    }

    public void setTallyNo(String tallyNo) {
        this.tallyNo = tallyNo;
    }

    /**
     * The coordinate is kept as the text received, and nothing here checks that it is numeric, so
     * callers that parse it must handle null or malformed text.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRpsNo() {
        return rpsNo;
    }

    public void setRpsNo(String rpsNo) {
        this.rpsNo = rpsNo;
    }

    public String getLatestLocation() {
        return latestLocation;
    }

    public void setLatestLocation(String latestLocation) {
        this.latestLocation = latestLocation;
    }

    /**
     * result is the only field that says whether latitude and longitude hold a found position, so
     * check it before using the coordinates.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
