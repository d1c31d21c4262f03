/*
 * Holds five String values as a mutable bean with one get/set pair per field and no other logic.
 * Nothing is validated, trimmed or converted, so each getter returns null until its setter runs
 * and afterwards exactly the last value passed in, null included.
 */
package com.example.safexpresspropeltest.model;

public class ALTListBean {
    private String tallytype;
    private String tallyno;
    private String crdt;
    private String id;
    private String vhlno;

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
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
