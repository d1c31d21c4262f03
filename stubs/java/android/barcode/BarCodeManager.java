/*
 * Stand-in for the vendor class android.barcode.BarCodeManager, the barcode reader service of the
 * GT500 handheld, which the app gets with getSystemService("barcode"). The host registers an
 * instance as that system service (under Robolectric:
 * shadowOf(application).setSystemService("barcode", new BarCodeManager())).
 * trigger() plays the hardware trigger: the reader hands a barcode to the registered listeners.
 */
package android.barcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BarCodeManager {

    public interface OnBarCodeReceivedListener {
        void OnBarCodeReceived(String barcode);
    }

    // The app validates scans itself only from API version 20 on.
    public static final int API_VERSION = 20;
    public static final int READER_TYPE_2D = 1;

    private final List<OnBarCodeReceivedListener> listeners = new ArrayList<>();
    private boolean opened = false;

    public BarCodeManager() {
    }

    public boolean open() {
        opened = true;
        return true;
    }

    public void close() {
        opened = false;
    }

    public void addListener(OnBarCodeReceivedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnBarCodeReceivedListener listener) {
        listeners.remove(listener);
    }

    public int getAPIVersion() {
        return API_VERSION;
    }

    public int getBarCodeReaderType() {
        return READER_TYPE_2D;
    }

    // On the device the reader types the text into the focused view. The app calls this only for
    // readers older than API_VERSION 20 (and from reader command tests it never runs), so here
    // there is no view to type into.
    public void setBarCodeToFocusView(String text) {
    }

    // Raw reader command. The reply's first byte 0x01 means the command was accepted.
    public byte[] transreceive(byte[] command) {
        return new byte[]{0x01};
    }

    /**
     * Plays a decode: the service the context returns for "barcode", if open, hands the barcode
     * to its listeners. Call it on the main thread, as the listeners write to views. Returns
     * whether any listener received it.
     */
    public static boolean trigger(Context context, String barcode) {
        Object service = context.getSystemService("barcode");
        if (!(service instanceof BarCodeManager)) {
            return false;
        }
        BarCodeManager reader = (BarCodeManager) service;
        if (!reader.opened || reader.listeners.isEmpty()) {
            return false;
        }
        for (OnBarCodeReceivedListener listener : new ArrayList<>(reader.listeners)) {
            listener.OnBarCodeReceived(barcode);
        }
        return true;
    }
}
