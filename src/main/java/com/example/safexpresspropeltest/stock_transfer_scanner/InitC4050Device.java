/*
 * Wraps a 2D soft-decoder reader for a host screen. The constructor gets the reader instance.
 * onResumeDevice opens it on a background task behind a progress dialog, sets three parameters and
 * registers mScanCallback. Pressing key 139 starts a scan and releasing it stops the scan, and
 * each completed scan stores its text in barcode, which getBarcode returns. onPouseDevice closes
 * the reader, so onResumeDevice must run again before new scans arrive.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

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
	public String barcode = "";
	public InitC4050Device(Context ctx) {
		this.ctx = ctx;
		try {
			// If getInstance fails, a toast is shown and mReader stays null. The null checks in
			// the pause, resume and key methods cover that case.
			mReader = Barcode2DWithSoft.getInstance();
		} catch (Exception t) {
			Toast.makeText(ctx,t.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	public void onPouseDevice() {
		if(mReader!=null)
			mReader.close();
	}

	public void onResumeDevice() {
		if (mReader != null) {
			new InitTask().execute();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key starts one scan. Returning false leaves the
		// event to the caller.
		if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
			mReader.scan();
		}
		return false;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 139 && mReader != null) {
			mReader.stopScan();
		}
		return false;
	}
	public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
		@Override
		public void onScanComplete(int i, int length, byte[] bytes) {
			Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);
			Log.i("chainway", "i:" + i);
			Log.i("chainway", "length:" + length);
			if (null != bytes) {
				// Only the first length bytes are decoded, using the platform default charset.
				// barcode keeps the last scan until the next one, and getBarcode does not clear
				// it.
				String str = new String(bytes, 0, length);
				barcode = str;
			}
		}
	};
	public String getBarcode(){
		return barcode;
	}
	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;
		@Override
		protected Boolean doInBackground(String... params) {
				boolean result = false;
				if(mReader!=null) {
					// open runs off the UI thread, and the three parameters are set only when it
					// succeeds.
					result = mReader.open(ctx);
					if (result){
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
				Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
			}
			// The callback is registered whenever the reader exists, even after a failed open.
			if(mReader!=null)
				mReader.setScanCallback(mScanCallback);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created here and cancelled in onPostExecute, so it lasts exactly as
			// long as the background open.
			mypDialog = new ProgressDialog(ctx);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();

		}
	}
}
