/*
 * Wraps a Barcode2DWithSoft reader for a host screen. The constructor gets the shared instance,
 * onResumeDevice opens it on a background task behind a progress dialog and then registers
 * mScanCallback, and onPouseDevice closes it. Key code 139 starts a scan on its first press and
 * stops it on release. Decoded text is stored in barcode, which getBarcode returns, empty until a
 * scan completes.
 */
package com.example.safexpresspropeltest.local_loading;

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
			// If this throws, mReader stays null and every later method skips the reader.
			mReader = Barcode2DWithSoft.getInstance();
		} catch (Exception ex) {
			Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onPouseDevice() {
		if (mReader != null) {
			mReader.close();
		}
	}

	public void onResumeDevice() {
		if (mReader != null) {
			new InitTask().execute();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 139 && mReader != null) {
			// Auto-repeat events from a held key are ignored, so only the first press starts a
			// scan.
			if (event.getRepeatCount() == 0) {
				mReader.scan();
			}
		}
		// Returning false leaves the key event unconsumed.
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 139 && mReader != null) {
			mReader.stopScan();
		}
		return false;
	}

	public String getBarcode() {
		return barcode;
	}

	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			if (mReader != null) {
				result = mReader.open(ctx);
				// The parameters are set only when open succeeds.
				if (result) {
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

			if (mReader != null) {
				// The callback is registered even when opening failed.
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

			if (bytes != null) {
				// Only the first length bytes are decoded, using the platform default charset.
				final String barcode = new String(bytes, 0, length);

				// do with the barcode
				InitC4050Device.this.barcode = barcode;
			}
		}
	};

}
