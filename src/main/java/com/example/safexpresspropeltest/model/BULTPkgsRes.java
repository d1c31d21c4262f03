package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the booking and route unloading packet downloads. total is the manifest total, kept as
 * text; the packets come in output.
 */
public class BULTPkgsRes {
    private String result;
    private String message;
    private String error;
    private String total;
    private List<BULTPkgBean> output;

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<BULTPkgBean> getOutput() {
        return output;
    }

    public void setOutput(List<BULTPkgBean> output) {
        this.output = output;
    }
}
