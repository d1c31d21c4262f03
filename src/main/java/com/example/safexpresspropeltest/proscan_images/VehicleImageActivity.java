/*
 * Runs a vehicle checklist screen with seven photo slots, each tied to a request code from 1071 to
 * 1077. Tapping a slot other than the licence first asks a yes/no question, stores the choice in
 * the shared answer field, and then opens the camera. When the camera returns, onActivityResult
 * saves the photo with that answer in a local database keyed by tally number and code, and
 * setImages shows it in its slot. On start, saved images for the tally are read back into their
 * slots. For upload, checklist rows and image rows become one JSON object, sent on a background
 * task; a reply containing "success" deletes the tally's local images, and each database call sits
 * between openDb and closeDb.
 */
package com.example.safexpresspropeltest.proscan_images;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleImageActivity extends Activity{

	/**
	 * Overwritten by pickAImage with the slot's code, so it holds the last requested code; being
	 * static, that value is shared by every instance of this activity.
	 */
	private static int CAPTURE_PHOTO = 200;
	private static int SELECT_PHOTO = 100;

	private ImageView ivLicense;
	private ImageView ivFront;
	private ImageView ivLeft;
	private ImageView ivRight;
	private ImageView ivSeal;
	private ImageView ivMaterial;
	private ImageView ivLoad;
	private Button uploadBtn;
	
	/**
	 * answer carries the last Yes/No choice from the question dialog to onActivityResult, so it
	 * must be set before the camera opens; it starts as an empty string.
	 */
	private String vehicleNo="",tallyNo="",answer="",licence="",tallyType="",imgsts="";
	private Context ctx=null;
	private AlertDialog dig=null;
	private ImgDbImageOprs oprs=null;
	private CommonMethods cm=null;
	/**
	 * mainObj is built in uploadImageData and read by DataSendTask on its worker thread, so it has
	 * to be assigned before the task is executed.
	 */
	private JSONObject mainObj=null,licImgObj=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicleimg);
		
		try {
			ctx=this;
			cm=new CommonMethods(ctx);
			oprs=new ImgDbImageOprs(ctx);
			
			Intent intent=getIntent();
			licence=intent.getStringExtra("licence");
			tallyNo=intent.getStringExtra("tally");
			vehicleNo=intent.getStringExtra("vehicle");
			tallyType=intent.getStringExtra("tallytype");
			
			ivLicense=(ImageView)findViewById(R.id.ivLicence);
			ivLicense.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The licence slot skips the question; onActivityResult forces the saved
					// answer to "Y" for code 1077.
					pickAImage(1077,answer);
				}
			});
			
			uploadBtn=(Button)findViewById(R.id.btnUpload);
			uploadBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This button only closes the screen; captured photos were already written to
					// the database when each one came back from the camera.
					finish();
				}
			});
			
			ivFront=(ImageView)findViewById(R.id.ivFrontImg);
			ivFront.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopupForAnswer(1071, "Is logo available?");
				}
			});
			
			ivLeft=(ImageView)findViewById(R.id.ivLeftImg);
			ivLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopupForAnswer(1073, "Is left side painted?");
				}
			});
			
			ivRight=(ImageView)findViewById(R.id.ivRightImg);
			ivRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopupForAnswer(1072, "Is right side painted?");
				}
			});
			
			ivSeal=(ImageView)findViewById(R.id.ivSealImg);
			ivSeal.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopupForAnswer(1074, "Is seal locked properly?");
				}
			});
			
			ivMaterial=(ImageView)findViewById(R.id.ivMaterialImg);
			ivMaterial.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopupForAnswer(1075, "Is material loaded properly?");
				}
			});
			
			
			ivLoad=(ImageView)findViewById(R.id.ivEmptyImg);
			ivLoad.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopupForAnswer(1076, "Is vehicle is empty now?");
				}
			});
			
			// show images already captured for this tally
			oprs.openDb();
			// Column 4 of each row holds the slot code and column 7 the image bytes, as loadPhotos
			// reads them; loadPhotos is only called with at least one row.
			Cursor cursor=oprs.loadImages(tallyNo);
			if(cursor!=null&&cursor.getCount()>0)
				loadPhotos(cursor);
			oprs.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void pickAImage(int requestCode,String res){
		try {
			// The slot code doubles as the request code, so the same number comes back as request
			// in onActivityResult and picks both the database row and the view to update.
			CAPTURE_PHOTO=requestCode;
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			setResult(CAPTURE_PHOTO, intent);
			startActivityForResult(intent, CAPTURE_PHOTO);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int request,int result,Intent data) {
		super.onActivityResult(request, result, data);
		// A cancelled capture changes neither the database nor the view.
		if(result==Activity.RESULT_OK){
			try {
			
				// Without an output file, ACTION_IMAGE_CAPTURE returns only a small thumbnail
				// Bitmap in the "data" extra.
				Bitmap bitmap=(Bitmap)data.getExtras().get("data");
				Toast.makeText(ctx, answer, Toast.LENGTH_SHORT).show();
				
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] image=bos.toByteArray();
				
				oprs.openDb();
				// Pattern gives the day, a short month name, the year and 12-hour time with an
				// AM/PM marker.
				SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
				String date=sdf.format(new Date());
				String type=tallyType;
				// the licence image is always marked as answered "Y"
				if(request==1077)
					answer="Y";
				// Inserts when alreadySaved finds no row for this tally and code; otherwise the
				// row is replaced through updateImages, using the same column values that
				// saveImage receives.
				if(!oprs.alreadySaved(tallyNo, request))
					oprs.saveImage(vehicleNo, tallyNo, type, request, date, "08345", image,answer);
				else{
					ContentValues values=new ContentValues();
					values.put("vehicle",vehicleNo);
					values.put("tally",tallyNo);
					values.put("module", type);
					values.put("imagefor", request);
					values.put("date",date);
					values.put("user","08345");
					values.put("image",image);
					values.put("imgsts", answer);
					oprs.updateImages(tallyNo, values, request);
				}
				oprs.closeDb();
				
				
				// Inside the same try, so if any database step throws, the slot keeps its previous
				// picture.
				setImages(request, bitmap);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showPopupForAnswer(final int requestCode,String msg){
		try {
			AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("Alert!");
			builder.setMessage(msg);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// answer is set before pickAImage so the photo that comes back is saved with
					// this choice.
					answer="Y";
					pickAImage(requestCode,answer);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					answer="N";
					pickAImage(requestCode,answer);
				}
			});
			dig=builder.create();
			dig.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadPhotos(Cursor cur){
		try {
			// Uses do/while, so it relies on the caller having checked that the cursor is not
			// empty.
			cur.moveToFirst();
			do{
				int imageId=cur.getInt(4);
				byte[] image=cur.getBlob(7);
				Bitmap bitmap=BitmapFactory.decodeByteArray(image, 0, image.length);
				setImages(imageId, bitmap);
				
			}while(cur.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setImages(int x,Bitmap bm){
		try {
			// Maps codes to views: 1071 front, 1072 right, 1073 left, 1074 seal, 1075 material,
			// 1076 empty vehicle, 1077 licence; any other code is ignored.
			switch (x) {
			case 1071:
				ivFront.setImageBitmap(bm);
				break;
				
			case 1076:
				ivLoad.setImageBitmap(bm);
				break;
				
			case 1077:
				ivLicense.setImageBitmap(bm);
				break;
				
			case 1075:
				ivMaterial.setImageBitmap(bm);
				break;
			
			case 1074:
				ivSeal.setImageBitmap(bm);
				break;
				
			case 1073:
				ivLeft.setImageBitmap(bm);
				break;
				
			case 1072:
				ivRight.setImageBitmap(bm);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one JSON object per row of loadLicenceImage, reading columns 2 to 6 and 8 by
	 * position, so the column order of that query must not change. The tally id is the tally
	 * number with "2" appended, for example "T100" becomes "T1002". Returns an empty array when
	 * there are no rows or an exception occurs.
	 */
	public JSONArray getCheckListData(String tallyNo){
		JSONArray array=new JSONArray();
		try {
			JSONObject obj=null;
			oprs.openDb();
			Cursor cursor=oprs.loadLicenceImage(tallyNo);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					obj=new JSONObject();
					obj.put("tallyid", tallyNo+"2");
					obj.put("tallyno", tallyNo);
					obj.put("tallytype", getTallyType(tallyType));
					obj.put("doctype", "TST");
					obj.put("brid", "0011");
					obj.put("vhlno", vehicleNo);
					obj.put("drivername", cursor.getString(2));
					obj.put("mobile1", cursor.getString(3));
					obj.put("mobile2", cursor.getString(4));
					obj.put("driverlicno", cursor.getString(5));
					obj.put("sealno", cursor.getString(6));
					obj.put("talliesid", tallyNo);
					obj.put("crby", cursor.getString(8));
					obj.put("checklistfor", tallyType);
					
					array.put(obj);
				}while(cursor.moveToNext());
				cursor.close();
			}
			oprs.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Case-insensitive: "lt" gives 0, "ULT" gives 1, anything else -1; a null type throws
	 * NullPointerException.
	 */
	public int getTallyType(String type){
		if(type.equalsIgnoreCase("LT"))
			return 0;
		else if(type.equalsIgnoreCase("ULT"))
			return 1;
		else
			return -1;
	}
	
	/**
	 * Each stored image row becomes an object with slot code, status, creator and the picture; the
	 * stored JPEG bytes are decoded and re-encoded as Base64 PNG by convertBitmapToString.
	 */
	public JSONArray getCheckListImageData(String tallyNo){
		JSONArray array=new JSONArray();
		try {
			
			JSONObject obj=null;
			
			oprs.openDb();
			Cursor cursor=oprs.loadImages(tallyNo);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					obj=new JSONObject();
					byte[] image=cursor.getBlob(7);
					Bitmap bitmap=BitmapFactory.decodeByteArray(image, 0, image.length);
					
					obj.put("vhlimgid", cursor.getString(4));
					// The status is taken from column 8 and passed through getProperImgSts before
					// it is sent.
					obj.put("vhlimgsts", getProperImgSts(cursor.getString(8)));
					obj.put("crby", cursor.getString(6));
					obj.put("image", convertBitmapToString(bitmap));
					
					array.put(obj);
				}while(cursor.moveToNext());
				cursor.close();
			}
			oprs.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Only "Yes" and "No", in any case, map to "Y" and "N"; every other value gives an empty
	 * string, and null throws.
	 */
	public String getProperImgSts(String res){
		if(res.equalsIgnoreCase("Yes"))
			return "Y";
		else if(res.equalsIgnoreCase("No"))
			return "N";
		else
			return "";
	}
	
	public String convertBitmapToString(Bitmap bmp){
		String res="";
		try {
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 50 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 50, bos);
			byte[] b=bos.toByteArray();
			// Base64.DEFAULT inserts line breaks into the encoded text; an empty string is
			// returned if compression fails.
			res=Base64.encodeToString(b, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void showPopupForVehicle(){
		try {
			AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("Alert!");
			builder.setMessage("Is your vehicle fully loaded and want to take pick of vehicle seal ?");
			// Not cancellable, so the user must choose one of the two buttons.
			builder.setCancelable(false);
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Answering No leads to the upload confirmation, while Yes only shows a
					// reminder to capture all images.
					dataUploadConfirmation();
				}
			});
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cm.showMessage("Please capture all images.");
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dataUploadConfirmation(){
		try {
			AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("Alert!");
			builder.setMessage("Sure to upload data?");
			builder.setCancelable(false);
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					uploadImageData();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void uploadImageData(){
		try {
			
			
			JSONArray arry=getCheckListData(tallyNo);
			JSONArray arr=getCheckListImageData(tallyNo);
			
			mainObj=new JSONObject();
			mainObj.put("clistImg", arr);
			mainObj.put("clist", arry);
			
			// Sends only when both arrays have entries; otherwise nothing is sent and no message
			// is shown.
			if(arry.length()>0&&arr.length()>0){
				
				DataSendTask task=new DataSendTask();
				task.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
	 * res is written in the background and read after it finishes.
	 */
	public class DataSendTask extends AsyncTask{

		ProgressDialog pd=null;
		String res="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(ctx,AlertDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Processing data, please wait...");
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			HttpImageService service=new HttpImageService(ctx);
			res=service.sendData(mainObj);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(pd.isShowing())
				pd.dismiss();
			// uploaded images are removed from the local database
			if(res.contains("success")){
				oprs.openDb();
				oprs.removeImages(tallyNo);
				oprs.closeDb();
			}
			// The server reply is shown whatever it contains, whether or not the local images were
			// removed.
			cm.showMessage(res);
		}
		
		
	}
}
