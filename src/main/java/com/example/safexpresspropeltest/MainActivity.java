/*
 * Splash screen that runs once at startup. It sets the beep preference to enabled on first launch,
 * creates two sound players and stores them on the application object so later screens can share
 * them. After a three-second delay it opens the login screen and finishes itself.
 */
package com.example.safexpresspropeltest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.login_manu.LoginActivity;

public class MainActivity extends Activity {
	public MediaPlayer normalPlayer;
	public MediaPlayer mismatchPlayer;
	private com.example.safexpresspropeltest.common_logic.CommonMethods cm;
	private Context ctx = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		try {
			ctx = this;
			cm = new com.example.safexpresspropeltest.common_logic.CommonMethods(ctx);

			/******    set default_enabled beep sound for first time only         *********/
			if(cm.getSpData("sound_sts")!=null){
				// An empty stored value marks the first launch, so the sound setting defaults to
				// "enable". A value stored later, such as the user's own choice, is left
				// unchanged.
				if(cm.getSpData("sound_sts").equalsIgnoreCase("")){
					cm.saveSPData("sound_sts", "enable");
				}
			}
			//////------ initialize mediaplayer
			normalPlayer = MediaPlayer.create(this, R.raw.censorbeep);
			normalPlayer.setVolume(100, 100);
			mismatchPlayer = MediaPlayer.create(this, R.raw.success);
			mismatchPlayer.setVolume(100, 100);

			// share the players through the application object
			ProscanApplication proscanApplication = (ProscanApplication) getApplicationContext();
			proscanApplication.setNormalPlayer(normalPlayer);
			proscanApplication.setMismatchPlayer(mismatchPlayer);

			// The Handler is bound to the main thread, so the screen change runs there 3000 ms
			// later. Calling finish keeps the Back button from returning to the splash screen.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent main = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(main);
					MainActivity.this.finish();
				}

			}, 3000);
		} catch (Exception e) {
			cm.showToast(e.toString());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
