package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the loading tally list call: result, message and the tallies in output.
 */
public class NLT_List_Response {
    private String result;
    private String message;
    private List<NLT_List_Bean> output;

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

    public List<NLT_List_Bean> getOutput() {
        return output;
    }

    public void setOutput(List<NLT_List_Bean> output) {
        this.output = output;
    }
}
