package com.example.safexpresspropeltest.help_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.safexpresspropeltest.R;

/**
 * Help screen, opened from the login screen's Help icon and from the main menu's "App Settings".
 * It leads to the settings (gateway sound) and to the stored service logs.
 */
public class HelpActivity extends Activity {

    private Button btnAppSettings, btnAppLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);

        try {
            btnAppSettings = (Button) findViewById(R.id.btnAppSettings);
            btnAppSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HelpActivity.this, SettingActivity.class));
                }
            });

            btnAppLogs = (Button) findViewById(R.id.btnAppLogs);
            btnAppLogs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HelpActivity.this, AppLogActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
