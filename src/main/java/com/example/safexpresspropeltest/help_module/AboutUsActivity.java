package com.example.safexpresspropeltest.help_module;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.R;

/**
 * About screen, opened from the login screen's About icon: what the app is for, and the installed
 * version name and code.
 */
public class AboutUsActivity extends Activity {

    private TextView tvAboutVersion;
    private CommonMethods cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        try {
            cm = new CommonMethods(this);
            tvAboutVersion = (TextView) findViewById(R.id.tvAboutVersion);
            tvAboutVersion.setText("Version : " + cm.getVersionName() + " (" + cm.getVersionCode() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
