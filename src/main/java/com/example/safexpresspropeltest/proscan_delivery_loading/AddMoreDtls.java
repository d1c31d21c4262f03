package com.example.safexpresspropeltest.proscan_delivery_loading;

import java.util.List;

/**
 * The details object of an add-more entry: status ("success") and the packets in data.
 */
public class AddMoreDtls {
    private String status;
    private List<AddMoreData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AddMoreData> getData() {
        return data;
    }

    public void setData(List<AddMoreData> data) {
        this.data = data;
    }
}
