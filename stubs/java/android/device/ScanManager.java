/*
 * Stand-in for the vendor class android.device.ScanManager, the scanner service of the Urovo
 * handhelds. In intent output mode (0) the scanner delivers each decode as a broadcast with the
 * action and extras below; trigger() sends that broadcast for the host (tests and runs).
 */
package android.device;

import android.content.Context;
import android.content.Intent;

public class ScanManager {

    // Parameter ids read with getParameterString.
    public static final int WEDGE_INTENT_ACTION_NAME = 200000;
    public static final int WEDGE_INTENT_DATA_STRING_TAG = 200002;

    public static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
    public static final String BARCODE_STRING_TAG = "barcode_string";
    public static final String DECODE_DATA_TAG = "barcode";
    public static final String BARCODE_LENGTH_TAG = "length";
    public static final String BARCODE_TYPE_TAG = "barcodeType";

    public static final int OUTPUT_MODE_INTENT = 0;

    // One scanner per device, shared by every ScanManager.
    private static boolean opened = false;
    private static int outputMode = OUTPUT_MODE_INTENT;

    public ScanManager() {
    }

    public void openScanner() {
        opened = true;
    }

    public void closeScanner() {
        opened = false;
    }

    // Ends a decode in progress; the scanner stays open.
    public void stopDecode() {
    }

    public void switchOutputMode(int mode) {
        outputMode = mode;
    }

    // The value of each parameter id; "" for ids the scanner does not know.
    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == WEDGE_INTENT_ACTION_NAME) {
                values[i] = ACTION_DECODE;
            } else if (ids[i] == WEDGE_INTENT_DATA_STRING_TAG) {
                values[i] = BARCODE_STRING_TAG;
            } else {
                values[i] = "";
            }
        }
        return values;
    }

    /**
     * Plays a decode: when the scanner is open in intent output mode, sends the decode broadcast
     * (barcode bytes, their length, the barcode type and the text) from the given context.
     * Receivers get it once the main looper runs. Returns whether the broadcast was sent.
     */
    public static boolean trigger(Context context, String barcode) {
        if (!opened || outputMode != OUTPUT_MODE_INTENT) {
            return false;
        }
        byte[] data = barcode.getBytes();
        Intent intent = new Intent(ACTION_DECODE);
        intent.putExtra(DECODE_DATA_TAG, data);
        intent.putExtra(BARCODE_LENGTH_TAG, data.length);
        intent.putExtra(BARCODE_TYPE_TAG, (byte) 0);
        intent.putExtra(BARCODE_STRING_TAG, barcode);
        context.sendBroadcast(intent);
        return true;
    }
}
