/*
 * Carries one JSON reply in four fields, each reached through a getter and setter that pass values
 * through unchanged. A key absent from the reply leaves its field null, the data list included, so
 * callers must allow for that.
 */
package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the delivery unloading packet download: status, message, error and the packets in data.
 */
public class DULTPkgsRes {
    private String status;
    private String message;
    private String error;
    private List<DULTPkgsBean> data;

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

    public List<DULTPkgsBean> getData() {
        return data;
    }

    public void setData(List<DULTPkgsBean> data) {
        this.data = data;
    }
}
