package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the branch details call: result, message and data. Callers read the first data entry
 * as the user's branch.
 */
public class BranchResponse {
    private String result;
    private String message;
    private List<BranchBean> data;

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

    public List<BranchBean> getData() {
        return data;
    }

    public void setData(List<BranchBean> data) {
        this.data = data;
    }
}
