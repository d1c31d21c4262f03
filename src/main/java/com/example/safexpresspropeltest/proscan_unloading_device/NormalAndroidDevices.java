/*
 * Shows the normaldevice layout and offers three handlers that take a View, so the layout can bind
 * them to clicks. Two of them hand off to NavigateTo to log out or go to the menu, and the third
 * finishes the activity.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.NavigateTo;

public class NormalAndroidDevices extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normaldevice);
    }

    public void logout(View v)
    {
        NavigateTo n = new NavigateTo(NormalAndroidDevices.this);
        n.logout();
    }

    public void gotomenu(View v)
    {
        NavigateTo n = new NavigateTo(NormalAndroidDevices.this);
        n.gotomenu();

    }

    public void goback(View v)
    {
        finish();
    }
}
