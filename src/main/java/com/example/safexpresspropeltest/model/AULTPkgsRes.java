/*
 * Plain holder for one JSON reply: four fields, each with a getter and setter, no validation or
 * conversion. Every field starts null and stays so when the reply lacks its key, which includes
 * the data list.
 */
package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the air unloading packet download: result, message, error and the packets in data.
 */
public class AULTPkgsRes {
    private String result;
    private String message;
    private String error;
    private List<AULTPkgsBean> data;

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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<AULTPkgsBean> getData() {
        return data;
    }

    public void setData(List<AULTPkgsBean> data) {
        this.data = data;
    }
}
