package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the delivery loading packet download: status, message and the packets in data.
 */
public class DLTPkgsRes {
    private String status;
    private String message;
    private List<DLTPkgsBean> data;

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

    public List<DLTPkgsBean> getData() {
        return data;
    }

    public void setData(List<DLTPkgsBean> data) {
        this.data = data;
    }
}
