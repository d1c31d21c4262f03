package com.example.safexpresspropeltest.proscan_delivery_loading;

/**
 * A waybill that could not be added to the tally, with the status the server gave for it.
 */
public class NotAddMorePojo {
    private String waybill;
    private String status;

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
