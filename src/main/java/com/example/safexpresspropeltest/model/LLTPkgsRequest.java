/*
 * Wraps a single tally number as text, exposed through getTallyno and setTallyno as the property
 * tallyno.
 */
package com.example.safexpresspropeltest.model;

public class LLTPkgsRequest {
    //"tallyno":"LLTP21/18124/0010"
    private String tallyno;

    public String getTallyno() {
        return tallyno;
    }

    public void setTallyno(String tallyno) {
        this.tallyno = tallyno;
    }
}
