/*
 * Stand-in for the vendor SDK class com.zebra.adc.decoder.Barcode2DWithSoft, the soft 2D decoder
 * of the C4050/C72 handhelds. It has the members the app calls, plus trigger(), which plays the
 * hardware trigger for the host (tests and runs): the decoder hands a barcode to the registered
 * ScanCallback as a real decode would.
 */
package com.zebra.adc.decoder;

import android.content.Context;

public class Barcode2DWithSoft {

    public interface ScanCallback {
        // length is the number of valid bytes in data; the app reads length < 1 as cancel/timeout.
        void onScanComplete(int symbology, int length, byte[] data);
    }

    private static Barcode2DWithSoft instance = null;

    private boolean opened = false;
    private ScanCallback callback = null;

    private Barcode2DWithSoft() {
    }

    // One decoder per device.
    public static synchronized Barcode2DWithSoft getInstance() {
        if (instance == null) {
            instance = new Barcode2DWithSoft();
        }
        return instance;
    }

    // The app opens the decoder from a background task (AsyncTask.doInBackground).
    public synchronized boolean open(Context context) {
        opened = true;
        return true;
    }

    public synchronized void close() {
        opened = false;
    }

    // Starting and stopping the laser: the decode itself arrives through trigger().
    public void scan() {
    }

    public void stopScan() {
    }

    // Decoder settings (symbologies, timeouts); nothing decodes here, so they change nothing.
    public void setParameter(int id, int value) {
    }

    public synchronized void setScanCallback(ScanCallback scanCallback) {
        this.callback = scanCallback;
    }

    /**
     * Plays a decode: hands the barcode bytes and their length to the registered callback, when
     * the decoder is open and a callback is set. Call it on the main thread, as the callbacks
     * write to views. Returns whether the barcode was delivered.
     */
    public static boolean trigger(String barcode) {
        ScanCallback target;
        Barcode2DWithSoft reader = getInstance();
        synchronized (reader) {
            if (!reader.opened || reader.callback == null) {
                return false;
            }
            target = reader.callback;
        }
        byte[] data = barcode.getBytes();
        // The symbology id is only logged by the app.
        target.onScanComplete(0, data.length, data);
        return true;
    }
}
