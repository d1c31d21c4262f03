/*
 * Collects the mother bag number, a damaged-container flag, a damage remark and a driver name for
 * the tally chosen on the list screen, which arrives as JSON under the "airlt" preference. An
 * existing damage record for that tally and user pre-fills the text fields and the flag. Choosing
 * "yes" or tapping the camera image launches the camera, and the returned thumbnail is stored as
 * PNG bytes in the proscanimages table, keyed by tally, module "LT" and imagefor "DMG". Next saves
 * a DmgCntrPojo through oprs and opens AirLoadingUploadActivity.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class AirLoadingMotherBagActivity extends Activity {
private Context ctx;
private HeaderNavigation headerNavigation;
private CommonMethods cm;
private SharedPreferences sp;
private String userName;
private String userId;
private String branchName;
private String branchId;
private RadioGroup rg;
private String motherBagNo = "";
private String dmgRemark = "";
private String driverName = "";
/**
 * Holds "Y" or "N"; set by the radio buttons and restored from a saved record, and starts as "N".
 */
private String dmgCntr = "N";
private EditText etMotherBagNo;
private EditText etDmgRemark;
private EditText etDriver;
private ImageView ivCamera;
/**
 * Becomes true only when a photo inserts a new image row, not when it replaces an existing one.
 */
private Boolean imageFlag = false;
private Button btnNext;
private AirLoadingOprs oprs;
private String scanType = "";
private DmgCntrPojo dmg = null;
private ALTListBean tallyRow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alt_mother_bag);
		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			cm = new CommonMethods(ctx);
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			branchName = sp.getString("BranchName", "");
			branchId = sp.getString("BranchID", "");
			userId = sp.getString("userID", "");
			userName = sp.getString("username", "");
			String s = sp.getString("airlt", "");
			Gson g = new Gson();
			// The tally number from this row keys both the damage record lookup and the image
			// rows.
			tallyRow = g.fromJson(s, ALTListBean.class);
			oprs = new AirLoadingOprs(ctx);
			oprs.openDb();
			// Returns null when no damage record has been saved for this tally and user, which
			// leaves the fields empty.
			dmg = oprs.getDmgCntrDetails(tallyRow.getTallyno(), userId);
			oprs.closeDb();
			rg = (RadioGroup) findViewById(R.id.radioGroup1);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radio_yes:
						// "Yes" sets the flag and opens the camera only if the device supports
						// one; "no" resets the flag but does not remove a stored photo.
						dmgCntr = "Y";
						if (cm.isCameraSupport()) {
							takePicture();
						} else {
							Toast.makeText(ctx, "Camera Not Supported",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.radio_no:
						dmgCntr = "N";
						break;

					}

				}
			});
			etMotherBagNo = (EditText) findViewById(R.id.etMotherBag);
			etDmgRemark = (EditText) findViewById(R.id.etDmgRemark);
			etDriver = (EditText) findViewById(R.id.etDmgDriverName);

			// The text fields and the damage flag are restored from the saved record.
			if (dmg != null) {
				// Any stored value other than "Y" in any case is treated as "N".
				dmgCntr = "Y".equalsIgnoreCase(dmg.getDmgcntr()) ? "Y" : "N";
				etMotherBagNo.setText(dmg.getMotherbag());
				etDmgRemark.setText(dmg.getDmgremark());
				etDriver.setText(dmg.getDriver());
			} else {
				dmgCntr = "N";
			}
			ivCamera = (ImageView) findViewById(R.id.ivDMGCamera);
			ivCamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					takePicture();

				}
			});
			btnNext = (Button) findViewById(R.id.btnDmgNext);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						motherBagNo = etMotherBagNo.getText().toString();
						dmgRemark = etDmgRemark.getText().toString();
						driverName = etDriver.getText().toString();
						// Only the mother bag number is required; the remark and driver name may
						// be empty.
						if (motherBagNo != null
								&& !motherBagNo.equalsIgnoreCase("")) {
							dmg = new DmgCntrPojo();
							dmg.setTally(tallyRow.getTallyno());
							dmg.setMotherbag(motherBagNo);
							dmg.setDmgcntr(dmgCntr);
							dmg.setDmgremark(dmgRemark);
							dmg.setDriver(driverName);
							// The photo itself is kept in proscanimages, so the record's photo
							// field is saved as an empty string.
							dmg.setDmgphoto("");
							dmg.setUser(userId);
							oprs.openDb();
							oprs.saveDmgCntrData(dmg);
							oprs.closeDb();
							Intent in = new Intent(ctx,
									AirLoadingUploadActivity.class);
							startActivity(in);

						} else {
							cm.showMessage("Mother bag is required");
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
		e.printStackTrace();
		}
	}

	public void takePicture() {
		try {
			Intent takePicture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 0; the result is handled in onActivityResult, which reads the bitmap
			// from the "data" extra.
			startActivityForResult(takePicture, 0);
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	try {
	// Without an output URI, ACTION_IMAGE_CAPTURE returns a small thumbnail bitmap in the "data"
	// extra.
	Bitmap photo = data.getExtras().getParcelable("data");
	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	// PNG is lossless, so the quality value of 100 has no effect on the bytes.
	photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
	byte[] bArray = stream.toByteArray();
	SQLiteDatabase db1 = new DbHelper(this).getWritableDatabase();
	ContentValues cv1 = new ContentValues();
	cv1.put("image", bArray);
	// First photo inserts a row, later photos replace its image
	int i = db1.update("proscanimages", cv1, "tally=? and module=? and imagefor=?",
	new String[] { tallyRow.getTallyno(), "LT", "DMG" });
	Log.i("error", "update: " + i);
	// On insert, the key columns, the user and a Date.toString timestamp are added to the values
	// that already hold the image.
	if (i == 0) {
	cv1.put("tally", tallyRow.getTallyno());
	cv1.put("module", "LT");
	cv1.put("imagefor", "DMG");
	cv1.put("date", new Date().toString());
	cv1.put("user", userId);
	long j = db1.insert("proscanimages", null, cv1);
	imageFlag = true;
	Log.i("error", "insert: " + j);
	}

	db1.close();
	// Shows the captured thumbnail in place of the camera icon as a preview.
	ivCamera.setImageBitmap(photo);
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
}
