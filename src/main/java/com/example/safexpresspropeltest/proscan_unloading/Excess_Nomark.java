/*
 * Records excess packages that arrive with no marking for the current unloading tally: a count, a
 * remark and an optional camera photo. On start it reads the tally and user from default shared
 * preferences, then restores any earlier count and remark and the saved photo through MyDao. The
 * photo is written to the proscanimages table with the result of the camera capture. The Next
 * button saves the entry and opens the air or surface upload screen. The shared imageFlag decides
 * whether the image button takes a new picture or shows the stored one.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_air_unloading.UploadAirUnloadingData;
import com.example.safexpresspropeltest.show_image.ShowSelectedImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

public class Excess_Nomark extends Activity{

	private EditText packno, eremark;
	private Button next;
	private Context ctx;
	private String pkg = "", remark = "";
	private HeaderNavigation headerNavigation;
	private ImageView iv;
	private MyDao db;
	private String tally = "", user_id = "", istp = "";
	private String tallyType = "", branchId = "", airTallyType = "";
	private TextView tallyno;
	/**
	 * Becomes true once an image row exists for this tally, whether found on load or inserted
	 * after a capture.
	 */
	private boolean imageFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exess_nomark);

		try {
			ctx = Excess_Nomark.this;
			headerNavigation = new HeaderNavigation(ctx);

			db = new MyDao(Excess_Nomark.this);
			tallyno = (TextView) findViewById(R.id.etallyno);
			packno = (EditText) findViewById(R.id.editTextnofpkt);
			eremark = (EditText) findViewById(R.id.editTextexremark);
			next = (Button) findViewById(R.id.remark);
			iv = (ImageView) findViewById(R.id.cameraBtn);

			Intent in = getIntent();
			istp = in.getStringExtra("istp");
			airTallyType = in.getStringExtra("tallytype");

			// The first tap captures a photo; later taps open the stored image in
			// ShowSelectedImage, which shows "isImage"="no" when no row is found.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!imageFlag)
						takePicture();
					else {
						try {

							Intent show = new Intent(Excess_Nomark.this, ShowSelectedImage.class);
							show.putExtra("isImage", "no");

							db.open();
							Cursor c = null;
							try {
							c = db.getImageFromDB(tally, "ExcessNoMark");
							if (c.getCount() > 0) {
								c.moveToFirst();

								Log.i("error", "Tally No: " + c.getString(1));

								// Column 8 of the image row holds the JPEG bytes written by
								// onActivityResult.
								byte[] img = c.getBlob(8);
								ByteArrayInputStream imageStream = new ByteArrayInputStream(img);
								Bitmap theImage = BitmapFactory.decodeStream(imageStream);

								show.putExtra("isImage", "yes");
								show.putExtra("image", theImage);
							}

							startActivity(show);
							} finally {
								if (c != null)
									c.close();
								db.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			// These keys must be read before getExcessNomarkData and loadSavedImage, because both
			// query by tally (and user).
			SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(this);
			tally = prefrence.getString("tallyNum", "");
			user_id = prefrence.getString("user_id", "");

			branchId = prefrence.getString("BranchID", "");
			tallyno.setText("Tally No.  " + prefrence.getString("tallyNum", ""));

			getExcessNomarkData();

			loadSavedImage("ExcessNoMark");

			packno.setText(pkg);
			eremark.setText(remark);
			next.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent in = null;

					// A null "tallytype" extra falls through to the surface upload screen.
					if (airTallyType != null && airTallyType.equalsIgnoreCase("air")) {
						in = new Intent(Excess_Nomark.this, UploadAirUnloadingData.class);
						pkg = packno.getText().toString();
						remark = eremark.getText().toString();

						// The air extras only need both fields to be non-empty, so a count of "0"
						// is still passed as nomarkpkg even though it is not saved below.
						if (!pkg.equalsIgnoreCase("") && !remark.equalsIgnoreCase("")) {
							in.putExtra("nomarkpkg", pkg);
							in.putExtra("nomarkremark", remark);
						}

					} else
						in = new Intent(Excess_Nomark.this, UploadUnloadingTallyData.class);

					// An entry counts as excess only when both fields are filled and the count is
					// not "0". For example, count "0" with remark "torn" gives isexcess "false"
					// and clears the saved count and remark.
					if (!packno.getText().toString().equalsIgnoreCase("") && !eremark.getText().toString().equalsIgnoreCase("")
							&& !packno.getText().toString().equalsIgnoreCase("0")) {
						pkg = packno.getText().toString();
						remark = eremark.getText().toString();
						insertExcessNoMarkData(pkg, remark, tally, user_id);
						in.putExtra("isexcess", "true");
						in.putExtra("istp", istp);
						insertText(tallyno.getText().toString(), packno.getText().toString(), eremark.getText().toString());
					}
					else {
						in.putExtra("isexcess", "false");
						in.putExtra("istp", istp);
						insertText(tallyno.getText().toString(), "", "");
					}
					in.putExtra("tally", tally);
					startActivity(in);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Commits synchronously so the next screen can read these values as soon as it starts;
	 * tallyLabel includes the "Tally No.  " prefix from the header view.
	 */
	private void insertText(String tallyLabel, String excessPkgCount, String excessRemark) {
		SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefrence.edit();

		editor.putString("extno", tallyLabel);
		editor.putString("expktno", excessPkgCount);
		editor.putString("exremark", excessRemark);

		editor.commit();
	}

	/**
	 * Reads columns 0 and 1 of each row and keeps only the last row's values. With no rows, both
	 * fields stay empty.
	 */
	public void getExcessNomarkData() {
		db.open();
		pkg = "";
		remark = "";
		try {
			Cursor c = db.getExcessNoMarkData(tally, user_id);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					pkg = c.getString(0);
					remark = c.getString(1);
				} while (c.moveToNext());
			}
			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * Any database error is only logged, and the screen still moves on to the upload activity.
	 */
	public void insertExcessNoMarkData(String pkg, String remark, String tally, String user_id) {
		db.open();
		try {
			db.insertExcessNoMarkData(pkg, remark, tally, user_id);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("error", e.toString());
		}

		db.close();
	}

	public void takePicture() {
		try {
			// Without an output URI the camera returns only a small thumbnail Bitmap under the
			// "data" extra.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A cancelled capture gives null data, and the exception is caught before anything is
			// written.
			Bitmap bm = data.getExtras().getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 keeps the thumbnail's full detail in the stored JPEG.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			DbHelper helper = new DbHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();

			ContentValues cVal = new ContentValues();
			cVal.put("image", byteArray);

			if (imageFlag) {
				// Matches rows by tally, module and image type, so only this screen's image row
				// gets the new bytes.
				long count = db.update("proscanimages", cVal, "tally=? AND module=? AND imagefor=?",
						new String[] { tally, "ULT", "ExcessNoMark" });
				Log.i("error", "update: " + count);
			} else {
				cVal.put("tally", tally);
				cVal.put("module", "ULT");
				cVal.put("imagefor", "ExcessNoMark");
				cVal.put("date", new Date().toString());
				cVal.put("user", user_id);

				long count = db.insert("proscanimages", null, cVal);
				// Setting the flag here makes any later capture update this same row instead of
				// inserting a second one.
				imageFlag = true;

				Log.i("error", "insert: " + count);
			}

			db.close();
			iv.setImageBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller passes the image type ("ExcessNoMark" from onCreate). When a row exists, the
	 * preview is filled and imageFlag is set, so the button switches to view mode.
	 */
	public void loadSavedImage(String imageFor) {
		try {
			db.open();
			Cursor c = null;
			try {
			c = db.getImageFromDB(tally, imageFor);
			if (c.getCount() > 0) {
				c.moveToFirst();

				byte[] img = c.getBlob(8);
				ByteArrayInputStream imageStream = new ByteArrayInputStream(img);
				Bitmap theImage = BitmapFactory.decodeStream(imageStream);
				iv.setImageBitmap(theImage);

				imageFlag = true;
			}
			} finally {
				if (c != null)
					c.close();
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates the deletion to MyDao and only logs a failure.
	 */
	public void removeOldExcessData() {
		db.open();
		try {
			db.removeExcessNomarkData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}
}
