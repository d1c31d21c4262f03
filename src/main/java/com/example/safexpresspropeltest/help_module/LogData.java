/*
 * Carries one log row as eleven String fields. The constructor fills all of them at once, in the
 * table's column order, and each field has a getter and a setter for later reads or edits. Times,
 * status and id are all kept as text, so no parsing or validation happens here.
 */
package com.example.safexpresspropeltest.help_module;

/**
 * One row of the WSAppLogs table, in the table's column order starting with _id.
 */
public class LogData {
    /**
     * The id is kept as a String, so comparing two ids as text puts "10" before "9".
     */
    private String id;
    private String serviceName;
    private String startTime;
    /**
     * startTime and endTime form one pair and startInvokeTime and endInvokeTime another, and no
     * order between any of these times is enforced.
     */
    private String endTime;
    private String startInvokeTime;
    private String endInvokeTime;
    private String status;
    private String message;
    private String infoFrom;
    private String invokeFrom;
    private String tallyType;

    /**
     * Arguments must come in column order. Each parameter is stored in the field of the same name,
     * and because all eleven are Strings, a swapped pair such as startTime and endTime still
     * compiles and lands in the wrong fields without any error.
     */
    public LogData(String id, String serviceName, String startTime, String endTime, String startInvokeTime,
                   String endInvokeTime, String status, String message, String infoFrom, String invokeFrom,
                   String tallyType) {
        this.id = id;
        this.serviceName = serviceName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startInvokeTime = startInvokeTime;
        this.endInvokeTime = endInvokeTime;
        this.status = status;
        this.message = message;
        this.infoFrom = infoFrom;
        this.invokeFrom = invokeFrom;
        this.tallyType = tallyType;
    }

    public String getId() {
        return id;
    }

    /**
     * Each setter replaces one field only, so a row can be changed after construction without
     * touching the others.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartInvokeTime() {
        return startInvokeTime;
    }

    public void setStartInvokeTime(String startInvokeTime) {
        this.startInvokeTime = startInvokeTime;
    }

    public String getEndInvokeTime() {
        return endInvokeTime;
    }

    public void setEndInvokeTime(String endInvokeTime) {
        this.endInvokeTime = endInvokeTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInfoFrom() {
        return infoFrom;
    }

    public void setInfoFrom(String infoFrom) {
        this.infoFrom = infoFrom;
    }

    public String getInvokeFrom() {
        return invokeFrom;
    }

    public void setInvokeFrom(String invokeFrom) {
        this.invokeFrom = invokeFrom;
    }

    public String getTallyType() {
        return tallyType;
    }

    public void setTallyType(String tallyType) {
        this.tallyType = tallyType;
    }
}
