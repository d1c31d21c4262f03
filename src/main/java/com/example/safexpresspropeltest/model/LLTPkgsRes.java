/*
 * Wraps one JSON reply in four fields, each with a plain getter and setter and no checks. Fields
 * not present in the reply remain null, so the data list may be null rather than empty.
 */
package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the local loading packet download: status, message, error and the packets in data.
 */
public class LLTPkgsRes {
    private String status;
    private String message;
    private String error;
    private List<LLTPkgsBean> data;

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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<LLTPkgsBean> getData() {
        return data;
    }

    public void setData(List<LLTPkgsBean> data) {
        this.data = data;
    }
}
