/*
 * Holds five String values and one GateNoBean reference as a mutable bean, each with a get/set
 * pair and no validation; all fields are null until set.
 */
package com.example.safexpresspropeltest.model;

import com.example.safexpresspropeltest.proscan_unloading.GateNoBean;

public class BULTListBean {
    private String vhlno;
    private String tallyno;
    private String crdt;
    private String id;
    private String type;
    /**
     * The setter stores the reference it is given, so later changes to that GateNoBean object are
     * seen through getVhlgateno, and null is accepted.
     */
    private GateNoBean vhlgateno;

    public GateNoBean getVhlgateno() {
        return vhlgateno;
    }

    public void setVhlgateno(GateNoBean vhlgateno) {
        this.vhlgateno = vhlgateno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVhlno() {
        return vhlno;
    }

    public void setVhlno(String vhlno) {
        this.vhlno = vhlno;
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
}
