/*
 * Shows the saved notification: it reads the message, the change list and the release date from
 * default shared preferences and puts them into three text views. The change list is split on
 * semicolons and numbered one per line.
 */
package com.example.safexpresspropeltest.login_manu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

/**
 * @category notification screen, shows the saved message, changes and release date
 */
public class NotificationActivity extends Activity
{
	private SharedPreferences sp;
	private TextView tvMsg, tvAppChange, tvRelease;
	private String message = "", changes = "", releaseDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);

		try
		{
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			message = sp.getString("notification_msg", "");
			changes = sp.getString("notification_changes", "");
			releaseDate = sp.getString("release_date", "");

			tvMsg = (TextView)findViewById(R.id.tvMessage);
			tvMsg.setText(message);

			tvAppChange = (TextView)findViewById(R.id.tvAppChanges);
			// For example, "Fix scan;New menu" becomes "1. Fix scan\n2. New menu\n". split drops
			// trailing empty entries, so "a;b;" still gives two items, but an empty string gives
			// one empty entry, shown as "1. ".
			String[] s = changes.split(";");
			changes = "";

			for (int i = 0; i < s.length; i++)
			{
				changes = changes + (i + 1) + ". " + s[i] + "\n";
		    }

			tvAppChange.setText(changes);
			tvRelease = (TextView)findViewById(R.id.tvReleaseDate);
			tvRelease.setText("Release Date : " + releaseDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
