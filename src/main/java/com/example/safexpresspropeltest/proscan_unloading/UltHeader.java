/*
 * Collects the unloading header for the current tally (arrival time, damage remark, a Y/N
 * damaged-container choice, seal number and seal state, plus one vehicle image) and then opens Tp.
 * The arrival time is prefilled with the current time. Next requires it to be non-empty, turns the
 * seal label into a code and stores every value in the default SharedPreferences under
 * "hdr"-prefixed keys. The image handling works as in Tp but with imagefor "Vehicle":
 * loadSavedImage in onCreate sets imageFlag when a row exists, and onActivityResult then updates
 * that row instead of inserting one.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.show_image.ShowSelectedImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UltHeader extends Activity {

	private HeaderNavigation headerNavigation;
	private EditText arrtime, dmg, sealnum;
	private TextView tnum;

	private Button next;
	private Spinner sealstate;

	/**
	 * These labels are matched literally in the Next handler. Renaming one without changing that
	 * comparison leaves sealStatus unchanged for it.
	 */
	private String[] status = { "Ok", "Tampered", "Missing" };
	/**
	 * dmg_cntr follows the radio group and starts as "N", so an untouched group saves "N".
	 */
	private String dmg_cntr = "N", sealStatus = "";
	private RadioGroup dmgCntr;
	private Context ctx;
	private CommonMethods cm;

	private String tallyno="", user_id="";

	private MyDao db;
	private ImageView iv;
	/**
	 * True once a Vehicle image row is known to exist for this tally. It switches a tap from
	 * camera to viewer and a capture from insert to update.
	 */
	private boolean imageFlag = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ult_header);
		try {
			ctx=this;
			// cm is created early because the catch at the end of onCreate shows any later
			// exception through cm.showToast.
			cm=new CommonMethods(this);
			headerNavigation = new HeaderNavigation(ctx);
			db = new MyDao(this);
			next = (Button) findViewById(R.id.ultheaderNext);
			arrtime = (EditText) findViewById(R.id.editarrtime);
			tnum = (TextView) findViewById(R.id.Tallynun);
			dmg = (EditText) findViewById(R.id.editTextdmgremark);
			sealnum = (EditText) findViewById(R.id.editsealno);
			sealstate = (Spinner) findViewById(R.id.ultspinnerloading);
			dmgCntr = (RadioGroup) findViewById(R.id.ultradioGroup1);
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// tallyno keys every image query and write in this screen.
			tallyno = app_preferences.getString("tallyNum", "");
			user_id = app_preferences.getString("user_id", "");
			tnum.setText("Tally No.  " + app_preferences.getString("tallyNum", ""));

			dmgCntr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.ultradio_yes:
						dmg_cntr = "Y";
						break;

					case R.id.ultradio_no:
						dmg_cntr = "N";
						break;
					}
				}
			});
			ArrayAdapter<String> adapterType = new ArrayAdapter<String>(
					UltHeader.this, R.layout.text_spiner, status);
			adapterType.setDropDownViewResource(R.layout.spiner_view);
			sealstate.setAdapter(adapterType);

			// Same 12-hour pattern with an AM/PM marker as Tp's "crtime", in the device's default
			// locale and time zone.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");

			String timevalue = sdf.format(cal.getTime());
			// The prefilled value stays editable. Clearing it makes Next show an error instead of
			// continuing.
			arrtime.setText(timevalue);

			iv = (ImageView) findViewById(R.id.cameraImg);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Before any Vehicle image exists, a tap opens the camera. After that it opens
					// the viewer with the stored image.
					if(!imageFlag){
						takePicture();
					}
					else{
						try {
							Intent intentimg = new Intent(UltHeader.this, ShowSelectedImage.class);

                            // Starts as "no", so the viewer gets "no" and no bitmap when no row is
                            // found.
                            intentimg.putExtra("isImage","no");

                            db.open();
                            Cursor pCursor = null;
                            try {
                            pCursor = db.getImageFromDB(tallyno,"Vehicle");

                            if (pCursor.getCount() > 0) {
                                pCursor.moveToFirst();
								Log.i("error", "Tally No: "+pCursor.getString(1));
                                // Only the first row is read, and the blob at column index 8 is
                                // decoded as the bitmap.
                                byte[] bb = pCursor.getBlob(8);
                                Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));

								intentimg.putExtra("isImage","yes");
                                intentimg.putExtra("image", bmp);

                            }
                            } finally {
                                // Runs even when decoding throws, so the cursor and the DAO are
                                // closed before the viewer starts.
                                if (pCursor != null) pCursor.close();
                                db.close();
                            }
							startActivity(intentimg);


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			// Runs after the image listener is set and before any tap can happen.
			loadSavedImage("Vehicle");

			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the arrival time is checked; the damage remark and the seal number may
					// be empty.
					if (TextUtils.isEmpty(arrtime.getText().toString())) {
						arrtime.setError("Enter Arrival Time");
						return;
					} else {

						// Each seal state maps to a fixed code stored as "hdrseal_status". sealStatus is
						// a field, so any unmatched label would keep the previous value, initially
						// "".
						if (sealstate.getSelectedItem().toString()
								.equals("Ok")) {
							sealStatus = "54";
						} else if (sealstate.getSelectedItem().toString()
								.equals("Tampered")) {
							sealStatus = "55";
						} else if (sealstate.getSelectedItem().toString()
								.equals("Missing")) {
							sealStatus = "56";
						}

						// tnum holds the label "Tally No.  " followed by the number, so
						// hdrtallynum stores that whole label text.
						savevalues(tnum.getText().toString(), dmg.getText()
								.toString(), dmg_cntr, sealStatus, sealnum.getText()
								.toString(), arrtime.getText().toString());
						// This screen is not finished, so going back from Tp returns here with the
						// fields still filled in.
						Intent localIntent = new Intent(UltHeader.this,
								Tp.class);
						startActivity(localIntent);
					}
				}
			});

		} catch (Exception e) {
			cm.showToast(e.toString());
		}
	}

	/**
	 * Writes all six header values in one synchronous commit under "hdr"-prefixed keys.
	 */
	private void savevalues(String mtallynum, String dmg_r, String dmg_cntr,
			String seal_status, String saelnum, String arr_time) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(UltHeader.this).edit();

		editor.putString("hdrtallynum", mtallynum);
		editor.putString("hdrdmg_r", dmg_r);
		editor.putString("hdrdmg_cntr", dmg_cntr);
		editor.putString("hdrseal_status", seal_status);
		editor.putString("hdrsaelnum", saelnum);
		editor.putString("hdrarr_time", arr_time);

		editor.commit();

	}

	public void takePicture() {
		try{
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 0. onActivityResult checks neither this code nor the result code.
			startActivityForResult(cameraIntent, 0);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{

			// Reads the camera's small "data" bitmap. If it is missing, for example after a
			// cancelled capture, the exception is caught and printed, and imageFlag and the
			// ImageView stay unchanged.
			Bitmap captureBmp = data.getExtras().getParcelable("data");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			captureBmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			byte[] byteArray = bytes.toByteArray();

			DbHelper dbHelper = new DbHelper(
					UltHeader.this);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues cv1=new ContentValues();
			cv1.put("image", byteArray);
			if(imageFlag){
				// only replace this screen's image, not other images of the same tally
				String[] where = { tallyno, "Vehicle" };
				// The WHERE clause limits the update to this tally's "Vehicle" row.
				int u = database.update("proscanimages", cv1, "tally=? AND imagefor=?", where);
				Log.i("error", "update: "+u);
			}else{
				cv1.put("tally", tallyno);
				cv1.put("module", "ULTR");
				cv1.put("imagefor", "Vehicle");
				cv1.put("date", new Date().toString());
				cv1.put("user", user_id);
				long i=database.insert("proscanimages", null, cv1);
				// Set after the insert so that later captures replace this row instead of adding
				// another one.
				imageFlag = true;
				Log.i("error", "insert: "+i);
			}
			database.close();

			iv.setImageBitmap(captureBmp);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the image for tallyno and imgF. If a row exists, it shows the first one and sets
	 * imageFlag; if not, the view and the flag stay as they were. Errors are caught and printed.
	 */
	public void loadSavedImage(String imgF){

		try{

			db.open();
			Cursor pCursor = null;
			try {
			pCursor = db.getImageFromDB(tallyno,imgF);


			if (pCursor.getCount() > 0) {
				pCursor.moveToFirst();
				byte[] bb = pCursor.getBlob(8);
				Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));
				iv.setImageBitmap(bmp);
				imageFlag = true;
			}
			} finally {
				if (pCursor != null) pCursor.close();
				db.close();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
