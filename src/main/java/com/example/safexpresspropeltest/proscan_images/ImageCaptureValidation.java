/*
 * Collects the driver checklist rows and captured vehicle images stored locally for a tally, packs
 * them into one JSON object and posts it in the background through HttpImageService.
 * uploadImageData fills mainObj from getCheckListData and getCheckListImageData, and starts
 * ImageDataSendTask only if both arrays have entries. The task reads mainObj from the field, so
 * the field must be set before execute. When the reply contains "success", the tally's local
 * images and driver rows are deleted.
 */
package com.example.safexpresspropeltest.proscan_images;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageCaptureValidation {

	private ImgDbImageOprs oprs = null;
	private CommonMethods cm = null;

	private JSONObject mainObj = null;
	private JSONObject licImgObj = null;
	private Context ctx;
	/**
	 * The rows deleted after a successful upload belong to this constructor value, not to the
	 * tallyNo argument of uploadImageData.
	 */
	private String tallyNo = "";
	private String vhlRes = "";

	public ImageCaptureValidation(Context ctx, String tallyNo) {
		this.ctx = ctx;
		oprs = new ImgDbImageOprs(ctx);
		cm = new CommonMethods(ctx);
		this.tallyNo = tallyNo;
	}

	public boolean validateImages(String tallyno) {
		boolean status = false;
		try {
			oprs.openDb();
			Cursor cur = oprs.loadImages(tallyno);
			if (cur != null) {
				// Images count as complete when at least six rows exist for the tally. Fewer rows,
				// or a failed query, leave the result false.
				if (cur.getCount() >= 6) {
					status = true;
				}
			}
			cur.close();
			oprs.closeDb();
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
		return status;
	}

	public void uploadImageData(String tallyNo, String tallyType,
			String vhlNo, String tallyId, String branchId, String checklistFor) {
		try {
			JSONArray groupArray = getCheckListData(tallyNo, tallyType, vhlNo,
					tallyId, branchId, checklistFor);
			JSONArray imgArray = getCheckListImageData(tallyNo);
			mainObj = new JSONObject();
			mainObj.put("clistImg", imgArray);
			mainObj.put("clist", groupArray);

			// upload only when both driver details and images are present
			if (groupArray.length() > 0 && imgArray.length() > 0) {
				new ImageDataSendTask().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONArray getCheckListData(String tallyNo, String tallyType,
			String vhlNo, String tallyId, String branchId, String checklistFor) {
		JSONArray groupArray = new JSONArray();
		try {
			oprs.openDb();
			Cursor driverCursor = oprs.loadLicenceImage(tallyNo);
			// Builds one JSON object per driverinfo row, newest first because the query orders by
			// _id descending. Each object repeats the tally, vehicle and branch values passed in.
			if (driverCursor != null && driverCursor.getCount() > 0) {
				driverCursor.moveToFirst();
				do {
					JSONObject mainObj = new JSONObject();
					mainObj.put("tallyid", tallyId);
					mainObj.put("tallyno", tallyNo);
					mainObj.put("tallytype", getTallyType(tallyType));
					mainObj.put("doctype", checklistFor);
					mainObj.put("brid", branchId);
					mainObj.put("vhlno", vhlNo);
					mainObj.put("drivername", driverCursor.getString(2));
					mainObj.put("mobile1", driverCursor.getString(3));
					mainObj.put("mobile2", driverCursor.getString(4));
					mainObj.put("driverlicno", driverCursor.getString(5));
					mainObj.put("sealno", driverCursor.getString(6));
					// talliesid carries the tally number again. checklistfor gets the raw type
					// text, while tallytype gets its numeric code.
					mainObj.put("talliesid", tallyNo);
					mainObj.put("crby", driverCursor.getString(8));
					mainObj.put("checklistfor", tallyType);
					groupArray.put(mainObj);
				} while (driverCursor.moveToNext());
				driverCursor.close();
			}
			oprs.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupArray;
	}

	/**
	 * Maps "LT" to 0 and "ULT" to 1, ignoring case; any other text gives -1.
	 */
	public int getTallyType(String type) {
		if (type.equalsIgnoreCase("LT")) {
			return 0;
		} else if (type.equalsIgnoreCase("ULT")) {
			return 1;
		} else {
			return -1;
		}
	}

	public JSONArray getCheckListImageData(String tallyNo) {
		JSONArray imgArray = new JSONArray();
		try {
			oprs.openDb();
			Cursor imgCursor = oprs.loadImages(tallyNo);
			if (imgCursor != null && imgCursor.getCount() > 0) {
				imgCursor.moveToFirst();
				do {
					JSONObject imgObj = new JSONObject();
					// Each stored blob is decoded to a Bitmap and re-encoded as Base64 PNG by
					// convertBitmapToString. A blob that fails to decode yields a null bitmap,
					// which makes compress throw there and leaves an empty image string.
					byte[] imageAsBytes = imgCursor.getBlob(7);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes,
							0, imageAsBytes.length);
					imgObj.put("vhlimgid", imgCursor.getString(4));
					imgObj.put("vhlimgsts",
							getProperImgSts(imgCursor.getString(8)));
					imgObj.put("crby", imgCursor.getString(6));
					imgObj.put("image", convertBitmapToString(bitmap));
					imgArray.put(imgObj);
				} while (imgCursor.moveToNext());
				imgCursor.close();
			}
			oprs.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgArray;
	}

	/**
	 * "Yes" and "No", in any case, become "Y" and "N"; anything else becomes an empty string.
	 */
	public String getProperImgSts(String res) {
		String sts = "";
		if (res.equalsIgnoreCase("Yes")) {
			sts = "Y";
		} else if (res.equalsIgnoreCase("No")) {
			sts = "N";
		}
		return sts;
	}

	public String convertBitmapToString(Bitmap bitmap) {
		String imgString = "";
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value is ignored. Base64.DEFAULT output also
			// contains line breaks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50,
					byteArrayOutputStream);
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			imgString = Base64.encodeToString(byteArray, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgString;
	}

	// Image sending
	public class ImageDataSendTask extends AsyncTask {
		ProgressDialog pd = null;
		String res = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Processing data, please wait...");
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			HttpImageService service = new HttpImageService(ctx);
			res = service.sendData(mainObj);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}

			// A reply containing "success" deletes all images and driver rows for tallyNo.
			// Otherwise the reply is shown in a toast and the rows stay in place.
			if (res.contains("success")) {
				oprs.openDb();
				oprs.removeImages(tallyNo);
				oprs.closeDb();
			} else {
				cm.customToast("", "Problem to upload vehicle details.." + res);
			}

		}
	}
}
