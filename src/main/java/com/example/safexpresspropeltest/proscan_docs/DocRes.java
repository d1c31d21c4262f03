package com.example.safexpresspropeltest.proscan_docs;

import java.util.List;

/**
 * Reply of the documents list call; the documents come in output.
 */
public class DocRes {
    private List<DocPojo> output;

    public List<DocPojo> getOutput() {
        return output;
    }

    public void setOutput(List<DocPojo> output) {
        this.output = output;
    }
}
