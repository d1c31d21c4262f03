package com.example.safexpresspropeltest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Wraps the default shared preferences and simple dialogs, toasts and intents for one Context.
 */
public class CommonMethods {

	private Context ctx;
	private SharedPreferences sp;
	private AlertDialog dig = null;

	/**
	 * Constructor of Common methods.
	 *
	 * @param ctx as Context
	 */
	public CommonMethods(Context ctx) {
		this.ctx = ctx;

		// Default preferences are one file for the whole app, so keys written here are visible to
		// any class reading default preferences.
		sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * Method is used to save the data into shared preferences.
	 *
	 * @param key   a key
	 * @param value a string value
	 * @return success when saved, otherwise an empty string
	 */
	public String saveSPData(String key, String value) {
		String status = "";
		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(key, value);
			// commit writes synchronously, so a getSpData right after this sees the new value.
			ed.commit();

			status = AppKeywords.SUCCESS;
		} else {
			status = AppKeywords.EMPTY;
		}
		return status;
	}


	public void clearSpData() {
		SharedPreferences.Editor ed = sp.edit();
		// Logout blanks these keys instead of removing them. getSpData returns "" either way.
		ed.putString("loginsts", "");
		ed.putString("islogout", "yes");
		ed.putString("nofpkt", "");
		ed.putString("tobrspinkey", "");
		ed.commit();
	}

	/**
	 * Method is used to fetch data from shared preferences.
	 *
	 * @param key a key
	 * @return a string will be return depending on the key.
	 */
	public String getSpData(String key) {
		if (sp != null) {
			// A missing key gives "", never null.
			return sp.getString(key, "");
		}
		return "";
	}

	/**
	 * Method is used to display alert popup message.
	 *
	 * @param msg a message
	 */
	public void showPopup(String msg) {
		AlertDialog.Builder bld = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		bld.setTitle("Alert!");
		bld.setMessage(msg);
		bld.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						// dig always holds the most recently created popup, which is the one
						// dismissed here.
						dig.dismiss();
					}
				});
		dig = bld.create();
		dig.show();
	}

	/*
	Show a long toast message
	 */
	public void showToast(String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	/*
	Show message
	 */
	public void showMessage(String message) {
		AlertDialog.Builder l = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		l.setTitle(AppKeywords.ALERT);
		l.setMessage(message);
		l.setCancelable(true);
		l.show();
	}

	// Starts a phone call to the given number
	public void makeAPhoneCall(String contact) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + contact));
		// ACTION_CALL dials directly and needs the CALL_PHONE permission.
		ctx.startActivity(callIntent);
	}

	public void shareContent(String content, String subj) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
		ctx.startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	public int getVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	public String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}
}
