/*
 * Holds a waybill string and a manifest total as a mutable pair; the total is kept as text, so any
 * numeric use of it must parse it first.
 */
package com.example.safexpresspropeltest.database;

public class ManifestData {
    String waybill;
    String manifestTotal;

    public ManifestData(String waybill, String manifestTotal) {
        this.waybill = waybill;
        this.manifestTotal = manifestTotal;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getManifestTotal() {
        return manifestTotal;
    }

    public void setManifestTotal(String manifestTotal) {
        this.manifestTotal = manifestTotal;
    }
}
