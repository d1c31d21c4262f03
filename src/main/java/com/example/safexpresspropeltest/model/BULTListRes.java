package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the booking and route unloading list calls: result, message and the tallies in output.
 */
public class BULTListRes {
    private String result;
    private String message;
    private List<BULTListBean> output;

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

    public List<BULTListBean> getOutput() {
        return output;
    }

    public void setOutput(List<BULTListBean> output) {
        this.output = output;
    }
}
