/*
 * Drives a soft 2D barcode reader. initChainwayC4050Context obtains the reader instance and calls
 * onResume, which opens it on a background InitTask behind a spinner dialog. When opening
 * finishes, the task registers mScanCallback, which turns each decoded byte array into a string
 * and passes it to the BarcodeListener. startScann and stopScan trigger and end a scan, and
 * onPause closes the reader. startScann and stopScan call mReader directly, so initialization must
 * have set it first.
 */
package com.example.safexpresspropeltest.scanners;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zebra.adc.decoder.Barcode2DWithSoft;

public class C4050ScannerDevice {

    public Barcode2DWithSoft mReader = null;
    private Context ctx = null;
    private BarcodeListener listener = null;

    public C4050ScannerDevice(Context context, BarcodeListener barcodeListener) {
        this.ctx = context;
        this.listener = barcodeListener;
    }

    // Initialize barcode context of C4050
    public void initChainwayC4050Context() {
        try {
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception e) {
            // If the instance cannot be obtained, mReader stays null and onResume is never
            // reached, so the reader is not opened.
            return;
        }
        onResume();
    }

    // Start Scanner for C4050
    public void startScann() {
        mReader.scan();
    }

    // Stop Scanner for C4050
    public void stopScan() {
        mReader.stopScan();
    }

    // pause the device
    public void onPause() {
        if (mReader != null) {
            mReader.close();
        }
    }

    // on resume the device
    public void onResume() {
        try {
            if (mReader != null) {
                new InitTask().execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // On 2D Barcode Result
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] data) {
            Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);
            if (data != null) {
                // Only the first length bytes of data are turned into text, using the platform
                // default charset.
                String barCode = new String(data, 0, length);
                listener.getBarcode(barCode);
            }
        }
    };

    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (mReader != null) {
                result = mReader.open(ctx);
                if (result) {
                    // Configure decoder parameters once the reader is open
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is closed whether or not opening succeeded.
            mypDialog.cancel();

            if (!result) {
                Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
            }

            if (mReader != null) {
                // The callback is registered even after a failed open, as long as the reader
                // instance exists.
                mReader.setScanCallback(mScanCallback);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ctx);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

}
