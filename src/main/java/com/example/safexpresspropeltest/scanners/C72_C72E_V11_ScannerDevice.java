package com.example.safexpresspropeltest.scanners;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zebra.adc.decoder.Barcode2DWithSoft;

/**
 * Scanner of the C72 family (hhg, C72, C76, c72e). The screen calls init_HHG on resume, start and
 * stop on the trigger key, and close on pause. Each read reaches the listener as text; a read
 * that returns no data reaches it as "fail".
 */
public class C72_C72E_V11_ScannerDevice {

    public Barcode2DWithSoft mReader = null;
    private Context ctx = null;
    private BarcodeListener listener = null;

    public C72_C72E_V11_ScannerDevice(Context context, BarcodeListener barcodeListener) {
        this.ctx = context;
        this.listener = barcodeListener;
    }

    // Initialize the scan engine of C72/C72E
    public void init_HHG() {
        try {
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception e) {
            return;
        }
        // The reader opens asynchronously, and the scan callback is attached when InitTask
        // finishes.
        if (mReader != null) {
            new InitTask().execute();
        }
    }

    // Start scanning (trigger key pressed)
    public void start() {
        mReader.scan();
    }

    // Stop scanning (trigger key released)
    public void stop() {
        mReader.stopScan();
    }

    // Turn off the scan engine; init_HHG opens it again
    public void close() {
        if (mReader != null) {
            mReader.close();
        }
    }

    // On 2D Barcode Result
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] data) {
            Log.i("C72ScannerDevice", "onScanComplete() i=" + i + " length=" + length);
            // A length below 1 is a cancelled, timed-out or failed read.
            if (length < 1 || data == null) {
                listener.getBarcode("fail");
            } else {
                listener.getBarcode(new String(data, 0, length));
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
                    // Scanner configuration parameters of the C72 family
                    mReader.setParameter(6, 1);
                    mReader.setParameter(22, 0);
                    mReader.setParameter(23, 55);
                    mReader.setParameter(402, 1);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mypDialog.cancel();

            if (!result) {
                Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
            }

            if (mReader != null) {
                mReader.setScanCallback(mScanCallback);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ctx must be able to host a dialog, so it should be an Activity context.
            mypDialog = new ProgressDialog(ctx);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

}
