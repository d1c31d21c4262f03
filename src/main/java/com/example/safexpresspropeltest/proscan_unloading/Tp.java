/*
 * Collects the TP step of an unloading tally (a TP number, a remark, a state and a Y/N choice,
 * plus one camera image) and then opens Excess_Nomark. The tally number is read from the default
 * SharedPreferences key "tallyNum". Save writes the entered values back into those preferences
 * under TP-prefixed keys, while Skip only records that the step was skipped. The image lives in
 * table proscanimages, keyed by tally and imagefor "TP". onCreate calls loadSavedImage, which sets
 * imageFlag when such a row exists, and onActivityResult uses that flag to choose between updating
 * the row and inserting a new one.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.show_image.ShowSelectedImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Tp extends Activity {

	private HeaderNavigation headerNavigation;
	/**
	 * mstate receives the state code looked up on Save. at follows the radio group and starts as
	 * "N", so a group the user never touches still saves "N".
	 */
	private String mstate = "", tally, tp, tremark, at = "N";
	private MyDao db;
	private TextView tnum;
	private Spinner status;
	private RadioGroup tpatt;
	private Button save, skip;
	private ImageView iv;
	private EditText tpnum, trmk;
	private String user_id="", tallyno="";
	/**
	 * True once a TP image row is known to exist for this tally. It decides both what a tap on the
	 * image does and whether a capture updates or inserts.
	 */
	private boolean imageFlag=false;

    private String[] states={ "SELECT", "ANDAMAN & NICOBAR", "ANDHRA PRADESH", "ARUNACHAL PRADESH", "ASSAM","BIHAR", "CHANDIGARH", "CHHATTISGARH", "DADRA AND NAGER HAVELI", "DAMAN & DIU",
            "DELHI","GOA","GUJARAT","HARYANA","HIMACHAL PRADESH","JAMMU & KASHMIR","JHARKHAND","KARNATAKA","KERALA",
            "LAKSHADWEEP","MADHYA PRADESH","MAHARASHTRA","MANIPUR","MEGHALAYA","MIZORAM","NAGALAND","NOT APPLICABLE","ORISSA","PUDUCHERRY",
            "PUNJAB","RAJASTHAN","SIKKIM","TAMIL NADU","TRIPURA","UTTAR PRADESH","UTTARAKHAND","WEST BENGAL"	                    
    }; 

	/**
	 * Paired with states by index and of equal length (37 entries). "SELECT" pairs with "", which
	 * later fails the mandatory check. The codes are not in list order: "NOT APPLICABLE" gets
	 * "36", while the entries after it continue from "26".
	 */
	private String[] stateID = { "", "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "36", "26", "27", "28", "29", "30", "31",
			"32", "33", "34", "35" };

	/**
	 * Filled in onCreate with one map per state, holding "val" (the code) and "text" (the label).
	 * Save uses it to turn the spinner's label back into a code.
	 */
	ArrayList<Map<String, String>> product = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ult_tp);
		try {

			headerNavigation = new HeaderNavigation(this);
			skip = (Button) findViewById(R.id.skip);
			db = new MyDao(this);
			tnum = (TextView) findViewById(R.id.tptallynum);
			tpnum = (EditText) findViewById(R.id.editTexttpno);
			trmk = (EditText) findViewById(R.id.edittpremark);
			status = (Spinner) findViewById(R.id.ultspinnerstate);
			tpatt = (RadioGroup) findViewById(R.id.tptradioGroup1);
			save = (Button) findViewById(R.id.save);
			SharedPreferences app_preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			tnum.setText("Tally No.  "
					+ app_preferences.getString("tallyNum", ""));
			user_id = app_preferences.getString("user_id", "");

			// tallyno keys every image query, insert and update in this screen.
			tallyno = app_preferences.getString("tallyNum", "");
			
			ArrayAdapter<String> adapterType = new ArrayAdapter<String>(Tp.this,
					R.layout.text_spiner, states);
			adapterType.setDropDownViewResource(R.layout.spiner_view);
			status.setAdapter(adapterType);


			tpatt
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group,
						int checkedId) {
					switch (checkedId) {
					case R.id.tpradio_yes:
						at = "Y"; 
						
						break; 
					case R.id.tpradio_no:
						at = "N";
						break;
					}
				}
			});		

			// Indexes stateID with the same i, so it relies on stateID being at least as long as
			// states.
			for (int i = 0; i < states.length; i++) {
				HashMap<String, String> Sub = new HashMap<String, String>();
				Sub.put("val", stateID[i].toString());
				Sub.put("text", states[i].toString());
				product.add(Sub);
			}

			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tally = tnum.getText().toString();
					tp = tpnum.getText().toString();
					tremark = trmk.getText().toString();
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(Tp.this).edit();
					// This is written before validation, so it reads "false" even when the
					// mandatory check below then rejects the Save.
					editor.putString("istpskipped", "false");
					editor.commit();
					// Compares labels without breaking out of the loop. Labels are unique, so at
					// most one entry matches; if none matched, mstate would keep its value from an
					// earlier click.
					for (int i = 0; i < product.size(); i++) {

						if (product.get(i).get("text").toString()
								.equals(status.getSelectedItem().toString())) {

							mstate = product.get(i).get("val").toString();
						}
					}

					// Set Upload Header Date
					Calendar cal = Calendar.getInstance();
					// A 12-hour clock with an AM/PM marker, in the device's default locale and
					// time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
					String crtime = sdf.format(cal.getTime());

					// The tally is not checked. An empty mstate means "SELECT" is still chosen,
					// because that label maps to "".
					if (tp.equals("") || tremark.equals("") || mstate.equals("")) {
						Toast.makeText(getApplicationContext(), " All fields are mandatory",
								Toast.LENGTH_LONG).show();
					} else {
						// The values are committed to preferences before the next screen starts,
						// and "istp" tells that screen the TP was entered rather than skipped.
						insetText(tally, tp, tremark, mstate, at, crtime);
						Intent intent;
						intent = new Intent(Tp.this, Excess_Nomark.class);
						intent.putExtra("istp", "true");
						startActivity(intent);
					}
				}
			});

			skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent;
					intent = new Intent(Tp.this, Excess_Nomark.class);
					intent.putExtra("istp", "false");
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(Tp.this).edit();
					editor.putString("istpskipped", "true");
					editor.commit();

					startActivity(intent);
				}
			});
			
			// CAMERA IMAGE CODE
			iv = (ImageView)findViewById(R.id.cameraImgBtn);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Before any TP image exists, a tap opens the camera. Once imageFlag is set, a
					// tap opens the viewer instead.
					if(!imageFlag){
						takePicture();
					}
					else {
						try {
							Intent intentimg = new Intent(Tp.this, ShowSelectedImage.class);

                            // Starts as "no", so the viewer gets "no" and no bitmap when the query
                            // returns no row.
                            intentimg.putExtra("isImage","no");

                            db.open();
                            Cursor pCursor = null;
                            try {
                            pCursor = db.getImageFromDB(tallyno,"TP");

                            if (pCursor.getCount() > 0) {
                                pCursor.moveToFirst();
								Log.i("error", "Tally No: "+pCursor.getString(1));
                                // Only the first row is used, and the blob at column index 8 is
                                // decoded as the bitmap.
                                byte[] bb = pCursor.getBlob(8);
                                Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));

								intentimg.putExtra("isImage","yes");
                                intentimg.putExtra("image", bmp);
                            }
                            } finally {
                                // Runs even if decoding throws, so the cursor and the DAO are
                                // always released before the viewer starts.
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

			// Runs after the listeners are set and before any tap can happen, so imageFlag
			// reflects the stored row from the start.
			loadSavedImage("TP");


			// CAMERA IMAGE CODE ENDS HERE
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all six TP values in one synchronous commit. Later screens can read them under these
	 * keys.
	 */
	private void insetText(String tally2, String tp2, String tremark2,
			String mstate2, String at2, String crtime) {

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Tp.this).edit();
		editor.putString("TPtally", tally2);
		editor.putString("TPtp", tp2);
		editor.putString("TPtremark", tremark2);
		editor.putString("TPstate", mstate2);
		editor.putString("TPat", at2);
		editor.putString("crtime", crtime);
		editor.commit();

	}

	// CAMERA IMAGE CODE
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

			// Takes the small bitmap that ACTION_IMAGE_CAPTURE returns in the "data" extra when no
			// output URI is given. If it is missing, for example after a cancelled capture, the
			// exception is caught and only printed, so the image and imageFlag stay as they were.
			Bitmap captureBmp = data.getExtras().getParcelable("data");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect here.
			captureBmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			byte[] byteArray = bytes.toByteArray();

			DbHelper dbHelper = new DbHelper(
					Tp.this);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues cv1=new ContentValues();
			cv1.put("image", byteArray);
			if(imageFlag){
				// only replace this screen's image, not other images of the same tally
				String[] where = { tallyno, "TP" };
				// u is the number of rows changed; it is only logged.
				int u = database.update("proscanimages", cv1, "tally=? AND imagefor=?", where);
				Log.i("error", "update: "+u);
			}else{
				cv1.put("tally", tallyno);
				cv1.put("module", "ULTR");
				cv1.put("imagefor", "TP");
				cv1.put("date", new Date().toString());
				cv1.put("user", user_id);
				long i=database.insert("proscanimages", null, cv1);
				// Set after the insert so that any later capture updates this row instead of
				// adding another one.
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
	 * Looks up the image for tallyno and the given imagefor value. If a row exists, it shows the
	 * first one and sets imageFlag; if not, the ImageView and the flag are left untouched. Errors
	 * are caught and printed.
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
	// CAMERA IMAGE ENDS HERE

}
