/*
 * Holds one entry of the loading tally list reply as five strings: type, tally number, crdt,
 * vehicle number and id. The reply's output list is made of these beans, and no field is parsed
 * into a number or a date here.
 */
package com.example.safexpresspropeltest.model;

/**
 * One loading tally of the list reply. All five values are kept as text.
 */
public class NLT_List_Bean {
    private String type;
    private String tallyno;
    private String crdt;
    private String vhlno;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTallyno() {
        return tallyno;
    }

    public void setTallyno(String tallyno) {
        this.tallyno = tallyno;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }

    public String getVhlno() {
        return vhlno;
    }

    public void setVhlno(String vhlno) {
        this.vhlno = vhlno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
