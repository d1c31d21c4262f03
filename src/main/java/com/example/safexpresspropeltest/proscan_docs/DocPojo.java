package com.example.safexpresspropeltest.proscan_docs;

/**
 * One document of the documents list: its name and the URL it is downloaded from.
 */
public class DocPojo {
    private String doc_name;
    private String url;

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
