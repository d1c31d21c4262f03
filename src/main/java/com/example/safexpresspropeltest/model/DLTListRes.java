package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the delivery loading list call. This family answers with status, not result.
 */
public class DLTListRes {
    private String status;
    private String message;
    private List<DLTListBean> data;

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

    public List<DLTListBean> getData() {
        return data;
    }

    public void setData(List<DLTListBean> data) {
        this.data = data;
    }
}
