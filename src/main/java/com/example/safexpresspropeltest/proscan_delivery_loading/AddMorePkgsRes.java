package com.example.safexpresspropeltest.proscan_delivery_loading;

/**
 * One add-more entry read back from the saved add-more JSON: status "ok" when the waybill was found,
 * the waybill, and its details.
 */
public class AddMorePkgsRes {
    private String status;
    private String waybill;
    private AddMoreDtls details;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public AddMoreDtls getDetails() {
        return details;
    }

    public void setDetails(AddMoreDtls details) {
        this.details = details;
    }
}
