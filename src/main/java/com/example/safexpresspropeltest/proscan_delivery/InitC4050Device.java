/*
 * Drives a Barcode2DWithSoft scanner for an activity. The constructor gets the reader instance,
 * and onResumeDevice opens it on a background task behind a progress dialog, then registers
 * mScanCallback. Pressing key code 139 starts a scan and releasing it stops the scan. Each decoded
 * result is written to barcode, which callers poll through getBarcode. onPouseDevice closes the
 * reader. Every method checks mReader for null, so if the constructor fails, the class does
 * nothing.
 */
package com.example.safexpresspropeltest.proscan_delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zebra.adc.decoder.Barcode2DWithSoft;

public class InitC4050Device {

    public Barcode2DWithSoft mReader;
    public Context ctx;
    /**
     * Starts empty and holds only the most recent decoded scan. It is overwritten on each
     * completed scan and never cleared.
     */
    public String barcode = "";

    public InitC4050Device(Context ctx1){
        ctx = ctx1;
        // If getInstance throws, the message is shown as a toast and mReader stays null.
        try {
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception ex) {
            Toast.makeText(ctx, ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public void onPouseDevice(){
        if (mReader != null) {
            mReader.close();
        }
    }

    /**
     * Opening happens asynchronously, so scans are not delivered until InitTask's onPostExecute
     * has registered the callback.
     */
    public void onResumeDevice(){
        if (mReader != null) {
            new InitTask().execute();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case 139:
                // A repeat count of 0 means only the first press starts a scan, so holding the key
                // down does not call scan() again for each repeat.
                if(event.getRepeatCount() == 0 && mReader != null){
                    mReader.scan();
                }
                break;
            default:
                break;
        }
        // Always returns false, which leaves the key event unconsumed for the caller.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case 139:
                if (mReader != null) {
                    mReader.stopScan();
                }
                break;
            default:
                break;
        }
        return false;
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground opens the reader off that
     * thread, and onPostExecute cancels the dialog. The dialog field must therefore be set before
     * onPostExecute runs.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog mypDialog;
        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (mReader != null) {
                result = mReader.open(ctx);
                if (result) {
                    // These three parameters are applied only when open() succeeded.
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
            mypDialog.cancel();

            if (!result) {
                Toast.makeText(ctx, "init fail",Toast.LENGTH_SHORT).show();
            }
            // The callback is registered even when opening failed, as long as mReader exists.
            if (mReader != null) {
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

    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);
            Log.i("chainway", "i:" + i);
            Log.i("chainway", "length:" + length);
            // Uses only the first length bytes, decoded with the platform default charset. A null
            // byte array leaves the previous barcode unchanged.
            if (bytes != null) {
                String barcodeStr = new String(bytes, 0, length);
                barcode = barcodeStr;
            }
        }
    };
}
