package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the local loading list call: status, message and the tallies in data.
 */
public class LLTListRes {
    private String status;
    private String message;
    private List<LLTListBean> data;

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

    public List<LLTListBean> getData() {
        return data;
    }

    public void setData(List<LLTListBean> data) {
        this.data = data;
    }
}
