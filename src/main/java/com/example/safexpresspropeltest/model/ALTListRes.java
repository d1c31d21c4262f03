package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the air loading list call: result, message and the tallies in list.
 */
public class ALTListRes {
    private String result;
    private String message;
    private List<ALTListBean> list;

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

    public List<ALTListBean> getList() {
        return list;
    }

    public void setList(List<ALTListBean> list) {
        this.list = list;
    }
}
