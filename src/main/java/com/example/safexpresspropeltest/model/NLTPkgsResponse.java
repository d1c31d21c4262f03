package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the loading tally packet download: result, message and the packets in output.
 */
public class NLTPkgsResponse {
    private String result;
    private String message;
    private List<NLTPkgsModel> output;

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

    public List<NLTPkgsModel> getOutput() {
        return output;
    }

    public void setOutput(List<NLTPkgsModel> output) {
        this.output = output;
    }
}
