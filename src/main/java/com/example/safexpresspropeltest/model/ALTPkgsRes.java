package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the air loading packet download: result, message and the packets in list.
 */
public class ALTPkgsRes {
    private String result;
    private String message;
    private List<ALTPkgsBean> list;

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

    public List<ALTPkgsBean> getList() {
        return list;
    }

    public void setList(List<ALTPkgsBean> list) {
        this.list = list;
    }
}
