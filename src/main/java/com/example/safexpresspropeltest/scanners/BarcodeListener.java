/*
 * Callback through which a scanner hands each decoded barcode string to its caller.
 */
package com.example.safexpresspropeltest.scanners;

public interface BarcodeListener {
    public void getBarcode(String barcode);
}
