package com.example.safexpresspropeltest.proscan_delivery_loading;

/**
 * One waybill row of the delivery scan lists: the waybill, its available packets and the packets
 * scanned so far, all as text.
 */
public class WbScanData {
    private String wb;
    private String avlPkg;
    private String scanPkg;

    public WbScanData(String wb, String avlPkg, String scanPkg) {
        this.wb = wb;
        this.avlPkg = avlPkg;
        this.scanPkg = scanPkg;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getAvlPkg() {
        return avlPkg;
    }

    public void setAvlPkg(String avlPkg) {
        this.avlPkg = avlPkg;
    }

    public String getScanPkg() {
        return scanPkg;
    }

    public void setScanPkg(String scanPkg) {
        this.scanPkg = scanPkg;
    }
}
