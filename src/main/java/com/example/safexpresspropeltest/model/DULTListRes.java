package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the delivery unloading list call: status, message and the tallies in data.
 */
public class DULTListRes {
    private String status;
    private String message;
    private List<DULTListBean> data;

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

    public List<DULTListBean> getData() {
        return data;
    }

    public void setData(List<DULTListBean> data) {
        this.data = data;
    }
}
