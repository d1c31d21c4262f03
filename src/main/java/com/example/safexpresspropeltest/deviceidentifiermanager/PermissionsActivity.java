package com.example.safexpresspropeltest.deviceidentifiermanager;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

/**
 * Started by LoginActivity for a result when the device identifiers could not be read. It asks
 * for the phone-state permission that guards serial and IMEI and returns at once, with no screen
 * of its own, "permissions-granted-extra" and, when refused, the status code extras.
 */
public class PermissionsActivity extends Activity {

    public static final String PERMISSIONS_GRANTED_EXTRA = "permissions-granted-extra";
    public static final String PERMISSIONS_STATUS_CODE_EXTRA = "permissions-status-code-extra";
    public static final String PERMISSIONS_EXTENDED_STATUS_CODE_EXTRA = "permissions-extended-status-code-extra";

    private PermissionsHelper mPermissionsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionsHelper = new PermissionsHelper(this, new String[]{Manifest.permission.READ_PHONE_STATE});
        mPermissionsHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionsHelper.onRequestPermissionsResult();
    }
}
