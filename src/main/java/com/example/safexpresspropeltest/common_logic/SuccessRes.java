package com.example.safexpresspropeltest.common_logic;

/**
 * Common reply of the scan, status, upload and stop calls. The version check answers in res
 * instead of result; the tally status calls also send status ("91" = cancelled) and user.
 */
public class SuccessRes {
    private String result;
    private String res;
    private String message;
    private String error;
    private String status;
    private String user;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
