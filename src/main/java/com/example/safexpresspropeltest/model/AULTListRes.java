/*
 * Holds one JSON reply in four fields with getter and setter pairs and no checks. Each field stays
 * null until a setter or a deserializer fills it, so data can be null and should be checked before
 * iterating.
 */
package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the air unloading list call: result, message, error and the tallies in data.
 */
public class AULTListRes {
    private String result;
    private String message;
    private String error;
    private List<AULTListBean> data;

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

    public List<AULTListBean> getData() {
        return data;
    }

    public void setData(List<AULTListBean> data) {
        this.data = data;
    }
}
