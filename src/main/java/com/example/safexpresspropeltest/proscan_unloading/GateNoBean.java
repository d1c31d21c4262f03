package com.example.safexpresspropeltest.proscan_unloading;

/**
 * The vhlgateno object of an unloading list row; gateNo is the vehicle's gate number.
 */
public class GateNoBean {
    private String gateNo;

    public String getGateNo() {
        return gateNo;
    }

    public void setGateNo(String gateNo) {
        this.gateNo = gateNo;
    }
}
