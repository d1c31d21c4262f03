/*
 * Shared helper for the scanning screens. Each instance binds to one Context, creates its own
 * MyDao, StockTransferOprs and default SharedPreferences, and reads its sound players from the
 * ProscanApplication. Most database helpers open the DAO, make one or a few calls and close it, so
 * callers do not manage the connection. The dialog helpers need ctx to be an Activity (two of them
 * cast it), and some keep their dialog in a field that the OK button dismisses. The timestamps
 * used for dummy upload rows are fixed when the instance is built, not when the method runs.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.TallyData;
import com.example.safexpresspropeltest.login_manu.LoginActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.show_image.ImageData;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonMethods {

	public Context ctx;
	private MyDao db;
	private StockTransferOprs stOprs;
	/**
	 * These public lists are handed out by reference: getAvailablePacketList returns avlPktList
	 * itself, so callers and this class share one list object.
	 */
	public ArrayList<TallyData> tdList=new ArrayList<TallyData>();
	public ArrayList<String> avlPktList=new ArrayList<String>();
	public ArrayList<String> scanPktList=new ArrayList<String>();
	/**
	 * Filled on the first playSound or playPacketMismatchSound call from the application's
	 * players, then reused by every later call on this instance.
	 */
	private MediaPlayer playerPass = null;
	private MediaPlayer playerFailed = null;
	/**
	 * Set once in the constructor from c and df, and reused later as a timestamp by
	 * createDummyData_forUT.
	 */
	private String formattedDate="";
	/**
	 * Only appended to by loadSavedImage and never cleared in this class, so its contents build up
	 * across calls.
	 */
	private ArrayList<ImageData> imageList;

	private TextToSpeech tts;

	private Calendar c;
	private SimpleDateFormat df;
	/**
	 * Holds the dialog most recently built by showSuccessMessage or showFailureMessage; the
	 * failure button dismisses whatever this field holds at click time.
	 */
	private AlertDialog alert = null;
	/**
	 * Holds the dialog from showMessage so that its own OK listener can dismiss it.
	 */
	private AlertDialog dig=null;
	private ProscanApplication pa=null;
	
	/**
	 * Created once by showProgressBar and kept after stopProgressBar dismisses it.
	 */
	private ProgressDialog pid;

	private SharedPreferences sp;


	/**
	 * The application context must be a ProscanApplication or the cast throws ClassCastException.
	 * The date pattern is month/day/two-digit year with 12-hour time and an AM/PM marker, and it
	 * is applied once here to the current time.
	 */
	public CommonMethods(Context ctx) {
		imageList=new ArrayList<ImageData>();

		this.ctx = ctx;
		if (db == null) {
			db = new MyDao(ctx);
		}
		stOprs = new StockTransferOprs(ctx);
		pa=(ProscanApplication) ctx.getApplicationContext();
		c = Calendar.getInstance();
		df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
		formattedDate = df.format(c.getTime());

		sp=PreferenceManager.getDefaultSharedPreferences(ctx);


	}

	/**
	 * Trims the input, then drops its last four characters, so "1234567890120003" becomes
	 * "123456789012". Input shorter than four characters throws StringIndexOutOfBoundsException,
	 * and null throws NullPointerException.
	 */
	public String getWaybillFromBarcode(String barcode) {
		barcode=barcode.trim();
		int size = barcode.length();
		return barcode.substring(0, size - 4);
	}

	/**
	 * Returns "success" whenever preferences were obtained and "" otherwise; commit writes
	 * synchronously before returning.
	 */
	public String saveSPData(String key, String data) {
		String result = "";
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, data);
			editor.commit();
			result = "success";
		}
		return result;
	}

	/**
	 * An unknown key and absent preferences both yield "", so a caller cannot tell an unset key
	 * from one saved as empty.
	 */
	public String getSpData(String key) {
		if (sp != null && sp.contains(key)) {
			return sp.getString(key, "");
		} else {
			return "";
		}
	}

	// Update additional manifest_scar waybill with scanned status
	public void updateAdditionalManifest(String w, String sts) {
		db.open();
		db.updateWaybill(w, sts);
		db.close();
	}

	/**
	 * True only for one or more ASCII digits: "0042" gives true and "" gives false. Null throws
	 * inside the try, so it also yields false.
	 */
	public boolean isDigits(String str) {
		boolean b = false;
		try {
			b = str.matches("[0-9]+");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public void showToast(String toastMessage) {
		Toast.makeText(ctx, toastMessage, Toast.LENGTH_SHORT).show();
	}



	/**
	 * Only MEDIA_MOUNTED counts, so storage that is mounted read-only or removed returns false.
	 */
	public boolean isSDCardPresent() {
		boolean result = false;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			result = true;
		}
		
		return result;
	}

	public ArrayList<String> getAvailablePacketList() {
		return avlPktList;
	}

	public boolean emailValidation(String email){
		String EMAIL_PATTERN="^(.+)@(.+)$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Takes the shared normal player from the application on the first call and restarts the
	 * cached one after that; any exception is printed and swallowed.
	 */
	public void playSound() {
		try {
			if (playerPass == null) {
				playerPass = pa.getNormalPlayer();
				playerPass.setVolume(100, 100);
				playerPass.start();
			} else {
				playerPass.setVolume(100, 100);
				playerPass.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Below code for packet mismatch sound play
	public void playPacketMismatchSound(){
		// Uses the same caching as playSound, but with the application's mismatch player.
		try {
			if(playerFailed == null){
				playerFailed =pa.getMismatchPlayer();
				playerFailed.setVolume(100,100);
				playerFailed.start();
			} else {
				playerFailed.setVolume(100,100);
				playerFailed.start();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * CLEAR_TOP together with SINGLE_TOP brings an existing MainMenu to the front and finishes the
	 * activities above it, instead of stacking a new one.
	 */
	public void redirectToMenuScreen(){
		Intent im = new Intent(ctx, MainMenu.class);
		im.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(im);
	}

	/**
	 * Uses the same flags as redirectToMenuScreen, but targets the login screen.
	 */
	public void redirectToLoginScreen() {
		Intent im = new Intent(ctx, LoginActivity.class);
		im.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(im);
	}

	/**
	 * ctx must be an Activity for the inflater cast. The dialog cannot be cancelled; its only
	 * button passes the tally number on to VersionVarification.verifyApkVersion.
	 */
	public void showSuccessMessage(final String tallyno) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		b.setTitle("Tally #: "+tallyno);
		b.setCancelable(false);
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		b.setView(inflater.inflate(R.layout.success, null))
				.setPositiveButton("OK, Thanks",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								new VersionVarification().verifyApkVersion(ctx,tallyno);
							}
						});
		alert = b.create();

		alert.show();
	}

	/**
	 * The button dismisses whichever dialog the alert field holds when it is clicked. That is this
	 * dialog unless a later showSuccessMessage or showFailureMessage call has replaced it.
	 */
	public void showFailureMessage(String tallyno, String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		b.setTitle("Tally #: "+tallyno);
		b.setMessage("Status :"+msg);
		b.setCancelable(false);
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		b.setView(inflater.inflate(R.layout.failure, null))
				.setPositiveButton("Sorry, Try Again",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
		alert = b.create();
		alert.show();
	}

	/**
	 * First sets loginsts to "new" and three other keys to "", then runs the DAO removals, three
	 * of which are keyed by tally_num. An exception is only logged, so a failure partway leaves
	 * the cleanup partial.
	 */
	public void removeHistoryData_UT_Booking(String tally_num) {
		try {
			SharedPreferences.Editor spe = PreferenceManager
					.getDefaultSharedPreferences(ctx).edit();
			spe.putString("loginsts", "new");
			spe.putString("menifestpkt", "");
			spe.putString("istpskipped", "");
			spe.putString("emptyTallyULT", "");
			spe.commit();
			db.open();
			db.removeUnloadingTally();
			db.deleteRecord(tally_num);
			db.removeExcessNomarkData();

			db.removeStatusFlags(tally_num);
			db.removeDataSlotInfo(tally_num);

			db.close();
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}

	/**
	 * Deletes the tally's records before touching preferences, so if the DAO throws, loginsts and
	 * emptyTallyLT are left unchanged.
	 */
	public void removeHistoryData_LT(String tally_num) {
		try {

			db.open();
			db.deleteRecord(tally_num);
			db.close();
			SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
			spe.putString("loginsts", "new");
			spe.putString("emptyTallyLT", "no");
			spe.commit();
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}

	/**
	 * Runs deleteAllRecord, which takes no tally filter.
	 */
	public void clearDeviceData() {
		db.open();
		db.deleteAllRecord();
		db.close();
	}

	/**
	 * The distance is printed as passed in, so a value of 150 produces "Your are (150 meter ) away
	 * from vehicle."
	 */
	public String getGpsDistanceMessage(double vlat, double vlong, double dlat,
			double dlong, int diffence) {
		String msg="";
		msg="Vehicle : "+vlat+","+vlong+"\n";
		msg+="Device : "+dlat+","+dlong;
		msg+="\n"+"You are scanning packets with long distance from vehicle, need to scan packets near to vehicle.";
		msg+=" Your are ("+diffence+" meter ) away from vehicle.";
		return msg;
	}

	/**
	 * The dialog cannot be cancelled and closes only through OK, which dismisses the dig field.
	 */
	public void showMessage(String msg){
		AlertDialog.Builder b=new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		b.setCancelable(false);
		b.setTitle("App Message");
		b.setMessage(""+msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dig.dismiss();
			}
		});
		dig=b.create();
		dig.show();
	}

	/**
	 * OK only navigates to MainMenu; this dialog is kept in a local variable, not in the dig
	 * field.
	 */
	public void showMessageWith_HomeRedirect(String msg) {
		AlertDialog.Builder b=new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		b.setCancelable(false);
		b.setTitle("App Message");
		b.setMessage(""+msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				redirectToMenuScreen();
			}
		});
		AlertDialog dig=b.create();
		dig.show();
	}

	// Camera code
	public boolean isCameraSupport(){
		boolean result = false;
		try {
			if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				result = true;
				Log.i("camera","This device has camera!");
			} else {
				Log.i("camera","This device has no camera!");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Appends rows from two DAO cursors. The first cursor uses blob column 8 with text columns 1
	 * and 6; the second uses blob column 0 with text columns 1 and 2. The do-while reads from each
	 * cursor's current position, so the DAO must return cursors already placed on a row. On an
	 * exception it prints the error and returns what was gathered so far.
	 */
	public ArrayList<ImageData> loadSavedImage(String tally_num) {
		try {
			db.open();
			Cursor pdtable = db.getAllImageFromDB(tally_num);
			if (pdtable != null) {
				do {
					ImageData imgData = new ImageData(getBitmapObj(pdtable
															   .getBlob(8)), pdtable.getString(1), pdtable
							.getString(6));
					imageList.add(imgData);
				} while (pdtable.moveToNext());
			}

			// Load all images stored into separate table
			Cursor images = db.loadAllImageFromDB(tally_num);
			if (images != null) {
				do {
					ImageData imgData = new ImageData(getBitmapObj(images
															   .getBlob(0)), images.getString(1), images
							.getString(2));
					imageList.add(imgData);
				} while (images.moveToNext());
			}

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageList;
	}

	/**
	 * Returns null when BitmapFactory cannot decode the bytes or when a step throws, for example
	 * on a null array.
	 */
	public Bitmap getBitmapObj(byte[] imgArray) {
		Bitmap result = null;
		try {
			ByteArrayInputStream imageStream = new ByteArrayInputStream(
					imgArray);
			result = BitmapFactory.decodeStream(imageStream);
		} catch (Exception e) {
			Log.i("error", "Get Bitmap Object : " + e.toString());
		}
		return result;
	}

	/**
	 * Writes a JPEG at quality 90 into proscanimages on external storage, named with a random
	 * number from 0 to 9999. An existing file with that name is deleted and replaced. Returns the
	 * full path, or "" if writing fails.
	 */
	public String saveImageToMobile(Bitmap bmObj, String imgName) {
		String path = "";
		try {
			String fullPath = Environment.getExternalStorageDirectory()
					.toString();
			File file = new File(fullPath + "/proscanimages");
			file.mkdirs();
			Random r = new Random();
			int randomno = r.nextInt(10000);
			String filename = randomno + ".jpg";
			File f = new File(file, "" + filename);
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out;
			try {
				out = new FileOutputStream(f);
				bmObj.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				path = fullPath + "/proscanimages/" + filename;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}

		/**
		 * If the lookup fails, this returns the exception text rather than a version, so callers
		 * cannot assume a version-shaped string.
		 */
		public String getApkVersionName() {
		String result = "";
		try {
			String versionName = "";
			versionName = "" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			result=versionName;
		} catch (Exception e) {
			result=e.toString();
		}

		return result;
	}

	/**
	 * Works like getApkVersionName but returns the integer versionCode as a string; a failure
	 * likewise returns the exception text.
	 */
	public String getApkVersionCode() {
		String result = "";
		try {
			String versionCode = "";
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode+"";
			result=versionCode;
		} catch (Exception e) {
			result=e.toString();
		}
		return result;
	}


	/**
	 * Shows the custom_toast layout centred on screen and cancels it after 1500 ms, sooner than
	 * LENGTH_LONG would. The Handler binds to the calling thread's Looper, so call this from the
	 * main thread.
	 */
	public void customToast(String msgType, String msg) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.custom_toast, null);
		TextView text = (TextView) customView.findViewById(R.id.customTv);
		text.setText(msg);

		final Toast customtoast = new Toast(ctx);
		customtoast.setView(customView);
		customtoast.setGravity(Gravity.CENTER, 0, 0);
		customtoast.setDuration(Toast.LENGTH_LONG);
		customtoast.show();
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				customtoast.cancel();
			}
		},1500);
	}

	// Create dummy data for upload
	public void createDummyData_forUT(String tally_num,String username) {
		// ft comes from c, which was captured in the constructor, so it equals formattedDate
		// rather than the current time.
		String ft = df.format(c.getTime());
		db.open();
		// Removes the existing scanned waybills before any dummy rows are written.
		db.removeScannedWaybills();
        try {
        Cursor cr = db.getAvailablePacketsUT(tally_num);
        cr.moveToFirst();
        // Writes one dummy row per available packet, using cursor columns 2, 1 and 3 with the
        // fixed values "N", "NA" and "Y".
        for (int i = 0; i < cr.getCount(); i++) {
            db.insertFromWaybill_DummyUlt(tally_num, cr.getString(2), cr.getString(1), "N",
                    ft, "NA", formattedDate, username, cr.getString(3), "Y");
            cr.moveToNext();
        }
        } catch (Exception e) {
        	Log.i("error",e.toString());
        } finally {
        	db.close();
        }
    }

	// Scan Validations
	public String validateScannedPacket(String scanned_pkt) {
		// Any all-digit string of any length returns "success", and any other text returns this
		// default message. Null throws, and the exception text is returned instead.
		String s = "Wrong packet scanned, please scan again : " + scanned_pkt;
		try {
			if (scanned_pkt.matches("[0-9]+")) {
			    s = "success";
			} else if (!scanned_pkt.equalsIgnoreCase("000000000000")) {
				if (scanned_pkt.matches("[0-9]+")) {
					if (scanned_pkt.length() != 12) {
					    s = "Wrong packet scanned, please scan again. Pkg : " + scanned_pkt.length()+ " digits";
					}
	            }
			}
		} catch (Exception e) {
			s = e.toString();
		}

		return s;
	}

	/**
	 * Returns the DAO's count string, or the exception text if the DAO fails, so callers that
	 * parse it as a number must handle non-numeric results.
	 */
	public String getNoofPkgs(String wno, String tally_no,
			String user) {
		String count = "0";
        try {
	        db.open();
			count =db.getNoofPkgs_NLT(wno,tally_no,user);
			db.close();
		} catch (Exception e) {
			count = e.toString();
		}
		return count;
	}
	
	/**
	 * Follows the same pattern as getNoofPkgs, using the total-scanned query.
	 */
	public String getTotalScanPkgs(String wno, String tally_no,
			String user) {
		String count = "0";
        try {
	        db.open();
			count =db.getCountTotalScanPkgs_NLT(wno,tally_no,user);
			db.close();
		} catch (Exception e) {
			count = e.toString();
		}
		return count;
	}
	
	/**
	 * Warns only below 15%: a reading of 14 shows the dialog and 15 does not. Any exception is
	 * printed.
	 */
	public void deviceChargeInfo() {
		try{
		int percentage = new DeviceInfo(ctx).getDevicePercentage();
		if(percentage < 15) {
			showMessage(AppMessages.BATTERY_LOW + "\n\n"
					+ "Battery : " + percentage + "%");
		}
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Saves at most once per tally. If a status is already stored, it returns "" without reading
	 * the battery; otherwise it passes the same percentage for both values.
	 */
	public String saveBatteryStatus(String tallyNo){
		String result = "";
		if(!db.isBatteryStatusSaved(tallyNo)) {
			int percentage = new DeviceInfo(ctx).getDevicePercentage();

			result = db.saveBatterStatus(tallyNo,percentage,percentage);

		}

		return result;
	}

	/**
	 * Normalises the text with getProperGateway, then creates a new TextToSpeech engine on every
	 * call. Speech happens asynchronously in onInit, in English at 0.8 rate, with QUEUE_FLUSH
	 * dropping anything queued on that engine.
	 */
	public void textToSpeech(final String text_new) {
		try{

			final String text=getProperGateway(text_new);
			tts=new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if(status != TextToSpeech.ERROR) {
						tts.setLanguage(Locale.ENGLISH);
						// increase or decrease the speed of speech
						tts.setSpeechRate(0.8f);
						tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
					}
				}
			});

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	// Retrieve gateway otherwise NA	eg. DMJA or gate7/grp25 , NA/20
	public String getProperGateway(String transitName){
		// Input without "/" is returned unchanged. Input containing "NA/" keeps the part after the
		// first slash ("NA/20" gives "20"); other input keeps the part before it ("gate7/grp25"
		// gives "gate7"). If a ":" is present, the text after the first colon is appended after a
		// space ("DMJA/5:2" gives "DMJA 2").
		String gw=transitName;
		if(transitName.contains("/")){
			String[]  split1 =transitName.split("/");
			String[]  split2 =null;
			if(transitName.contains(":")){
				split2=transitName.split(":");
			}
			if(transitName.contains("NA/")){
				// NA/20
				if(transitName.contains(":")){
					gw=split1[1]+" "+split2[1];
				} else {
					gw=split1[1];
				}
			} else {
				// DMJA or DMJA;1
				if(transitName.contains(":")){
					gw=split1[0]+" "+split2[1];
				} else {
					gw=split1[0];
				}
			}
		}
		return gw;
	}

	/**
	 * Creates and shows the dialog only while pid is null. stopProgressBar dismisses it without
	 * clearing pid, so later calls on the same instance show nothing.
	 */
	public void showProgressBar(){
		try {
			if (pid == null) {
				pid = new ProgressDialog(ctx,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
				pid.setMessage(AppMessages.PROCESSING);
				pid.setCancelable(false);
				pid.show();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void stopProgressBar() {
		if (pid != null && pid.isShowing()) {
			pid.dismiss();
		}
	}

	/**
	 * Looks up the next hub for the waybill. A null result or the literal text "null" shows the
	 * toast with an empty hub name and skips speech.
	 */
	public void showStockTransferMwlc(String wbNo){
		try{
			stOprs.openDb();
			String mwlcId=stOprs.getMwlcName(wbNo);
			stOprs.closeDb();
			if(mwlcId != null && !mwlcId.equalsIgnoreCase("null")){
				textToSpeech(mwlcId);
				customToast("","Next Hub : "+mwlcId);
			} else {
				customToast("","Next Hub : "+"");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public boolean isVehicleDetailsCaptured(String vehicle, String tallyNo){
		return false;
	}

	/**
	 * Parses both strings as MM-dd-yyyy HH:mm:ss and returns only the minutes part of the gap, 0
	 * to 59 for a forward gap. A gap of 1 h 5 min therefore returns 5, not 65. Unparseable input
	 * returns 0, and a reversed order gives a negative value.
	 */
	public int getTimeDifference(String startDateStr,String endDateStr){
		int diffInMinutes=0;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		try {
			Date startDate = format.parse(startDateStr);
			Date endDate = format.parse(endDateStr);

			long difference = endDate.getTime() - startDate.getTime();
			long seconds=(difference/1000)%60;
			long minutes=(difference/(1000*60))%60;
			long hours=(difference/(1000*60*60))%24;
			long days=(difference/(1000*60*60*24));
			System.out.print(days+" days, ");
			System.out.print(hours+" hours, ");
			System.out.print(minutes+" minutes, ");
			System.out.print(seconds+" seconds.");
			diffInMinutes=Integer.parseInt(minutes+"");
		} catch (Exception e){
			e.printStackTrace();
		}
		return diffInMinutes;
	}

	public void saveScannedPacketData(){

	}

	/**
	 * Wraps the DAO save in open and close and returns the status string the DAO gives.
	 */
	public String saveLatLong(LatLongBean llb) {
		db.open();
		String sts = db.saveLatLong(llb);
		db.close();
		return sts;
	}

}
