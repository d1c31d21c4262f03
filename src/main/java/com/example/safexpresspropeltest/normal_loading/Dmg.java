/*
 * Damage step of a loading tally. The user records whether the load is damaged (Y or N), a driver
 * name, a remark and an optional camera photo. On Next the header row is replaced in MyDao and
 * ManageUploadingTally starts. The photo is stored as PNG in the "proscanimages" table under the
 * tally and imagefor "DMG". imageFlag tracks whether that row exists: the first capture inserts
 * it, later captures update it, and once it exists, tapping the image opens a viewer instead of
 * the camera. On creation the saved image and the last stored header values are loaded to prefill
 * the form.
 */
package com.example.safexpresspropeltest.normal_loading;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.show_image.ShowSelectedImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Dmg extends Activity
{
	
	private Context ctx;
	private HeaderNavigation headerNavigation;
	private EditText dmg_remark,driver;
	private RadioGroup rg;	
	/**
	 * Each Dmg starts with "N" (not damaged) until a radio button is checked.
	 */
	private String dmg_cntr="N";
	/**
	 * tally_num comes from the "tallynum" extra and keys both the image rows and the header rows.
	 */
	private String tally_num, tally_id,branch_id,user_id,driver_name,remark;
	private MyDao db;	
	private Button next;		
	/**
	 * Kept as "" when no header row can be read, so the text fields start empty.
	 */
	private String strremark ="", strdriver= "";
	private ImageView iv;
	/**
	 * True once an image row exists for this tally; set by loadSavedImage or by the first insert
	 * in onActivityResult.
	 */
	private boolean imageFlag = false;
	private CommonMethods cm= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmg);
		
		try {
			
			ctx = this;		
			headerNavigation =new HeaderNavigation(this);					
			db =new MyDao(this);
			cm=new CommonMethods(this);
			
			Intent in = getIntent();
			tally_num = in.getStringExtra("tallynum");
			tally_id = in.getStringExtra("tallyId");
			branch_id = in.getStringExtra("branch_id");
			user_id = in.getStringExtra("user_id");
			
			rg = (RadioGroup) findViewById(R.id.radioGroup1);
			driver = (EditText) findViewById(R.id.editDrivername);
			dmg_remark = (EditText) findViewById(R.id.editdmgremark);								 
			next = (Button) findViewById(R.id.nextloadingdmg);
			iv = (ImageView) findViewById(R.id.ivCamera);
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// With no saved image a tap starts the camera; otherwise it opens
					// ShowSelectedImage with the stored picture.
					if(imageFlag==false){
						takePicture();
					} else {					
						try {							
							Intent intent_packege = null;							
							intent_packege = new Intent(Dmg.this, ShowSelectedImage.class);
							// Defaults to "no", so the viewer still opens, with nothing to show,
							// when the query returns no row.
							intent_packege.putExtra("isImage", "no");		
							Bitmap myBitmap = null;
							db.open();
							Cursor c = db.getImageFromDB(tally_num, "DMG");
							
							if (c.getCount() > 0) {

								c.moveToFirst();
								
								Log.i("error", "Tally No: " + c.getString(1));
								  // Reads the image bytes from column index 8 of the first row and
								  // decodes them into a Bitmap for the viewer.
								  byte[] imgByte = c.getBlob(8);
								 myBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imgByte));
								intent_packege.putExtra("isImage", "yes");
								intent_packege.putExtra("image", myBitmap);
							}
							c.close();
							startActivity(intent_packege);
							db.close();
							
							

						} catch (Exception e) {
							db.close();
							e.printStackTrace();
						}	
					}					
				}
			});
			
			// Runs before the listeners are set, so imageFlag already reflects the stored image
			// when the user first taps.
			loadSavedImage("DMG");
			// Must run before the two setText calls, because it fills strdriver and strremark.
			getDMGCenterHeaderInfo(tally_num);
			driver.setText(strdriver);
			dmg_remark.setText(strremark);
			// Taken once, and the Calendar field was created with the activity, so the saved time
			// is when the screen opened, not when Next is pressed.
			cr_date = getDate(); 
					
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {					
					switch(checkedId){
					// Yes sets "Y" and opens the camera if the device supports one; choosing No
					// later sets "N" but leaves any saved photo in place.
					case R.id.radio_yes: 
						dmg_cntr="Y";
						if(cm.isCameraSupport())
						takePicture();
						else
							Toast.makeText(Dmg.this, "Camera Not Supported", Toast.LENGTH_SHORT).show();
						break;
						
					case R.id.radio_no:
						dmg_cntr="N";							
						break;
						
									
					}
					
				}
			});
			
			
			next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					driver_name = driver.getText().toString();
					remark = dmg_remark.getText().toString();
					db.open();
					// The tally's header is cleared first, then the current flag, remark, driver
					// and creation time are inserted.
					db.removeLoadingHeaderInfo(tally_num);
					db.insertFromLoadingHeader(tally_id, tally_num, dmg_cntr,
							 remark, driver_name, "",cr_date);
					db.close();
					
					Intent intent = new Intent(Dmg.this, ManageUploadingTally.class);
					intent.putExtra("tallynum", tally_num);
					intent.putExtra("tally_id", tally_id);
					intent.putExtra("branch_id", branch_id);
					intent.putExtra("user_id", user_id);				
					startActivity(intent);
					
				}
			});
			
			
		} catch (Exception e) {

			e.printStackTrace();
		}
				
		
		
	}
	
	private String cr_date;

	/**
	 * The Calendar instance is fixed at construction and is never refreshed. The pattern gives a
	 * two-digit month, day and year with a 12-hour clock and an AM/PM marker.
	 */
	private Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");

	private String getDate() {

		return df.format(c.getTime());
	}
	
	
	/**
	 * Takes the last row of the cursor and reads column 3 as the remark and column 4 as the
	 * driver. On an empty cursor moveToLast fails and getString throws; the exception is caught,
	 * so the fields keep "".
	 */
	public void getDMGCenterHeaderInfo(String tallyno)
	{
		db.open();
		Cursor cursor = null;
		
		try {
			
			cursor = db.getDMGCenterInfo(tallyno);
			
			if (cursor != null) {
				cursor.moveToLast();
				strremark = cursor.getString(3);
				strdriver = cursor.getString(4);
				
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
	}
	
	 /**
	  * Uses request code 0; onActivityResult checks neither the request code nor the result code.
	  */
	 public void takePicture() {		 
		 
		 try{
	        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        startActivityForResult(i, 0);
		 } catch(Exception e) {
			 e.printStackTrace();
		 }
	    }
	 
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 try{

		 // If the camera is cancelled, data is null and this throws; the catch swallows it, so
		 // nothing is saved and the image view is unchanged.
		 Bundle extras = data.getExtras();
		 // With no output location given, the capture intent returns a small bitmap in the "data"
		 // extra.
		 Bitmap pic = extras.getParcelable("data");
		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
		 // PNG is lossless, so the quality value 100 has no effect on the output.
		 pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
		 byte[] image = bos.toByteArray();
	    	// Opens its own writable database through DbHelper rather than MyDao; this local db
	    	// hides the MyDao field inside this method.
	    	SQLiteDatabase db = new DbHelper(this).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("image", image);
			if (imageFlag) {

				// The update matches on tally and imagefor, so it overwrites only the damage image
				// row for that tally.
				long row = db.update("proscanimages",
						values, "tally=? AND imagefor=?",
						new String[] { tally_num, "DMG" });
				Log.i("error", "update: " + row);

			} else {

				// Only the insert path sets these columns; the update path replaces the image
				// bytes alone.
				values.put("tally", tally_num);			
				values.put("module", "LT");				
				values.put("imagefor", "DMG");
				values.put("date",
					new Date().toString());
				values.put("user", user_id);	
				long row = db.insert("proscanimages",
						null, values);
				// Set after the first insert, so any later capture updates this row rather than
				// adding another.
				imageFlag = true;
				Log.i("error", "insert: " + row);
				
			}
			db.close();

			iv.setImageBitmap(pic);
		 
		 } catch (Exception e) {
				e.printStackTrace();
			}
	  }
	 
	
	 /**
	  * If a row exists for the tally and imgFor, it shows the image and sets imageFlag; otherwise
	  * the view and the flag are left as they were.
	  */
	 public void loadSavedImage(String imgFor) {
			try {
				Bitmap myBitmap = null;
				db.open();
				Cursor c = db.getImageFromDB(tally_num, imgFor);
				if (c.getCount() > 0) {
					c.moveToFirst();
					byte[] imgByte = c.getBlob(8);
					myBitmap = BitmapFactory
							.decodeStream(new ByteArrayInputStream(imgByte));
					iv.setImageBitmap(myBitmap);
					imageFlag = true;
				}
				c.close();
				db.close();
			} catch (Exception e) {
				db.close();
				e.printStackTrace();
			}

		}

	
}
