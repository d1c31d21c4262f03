package com.example.safexpresspropeltest.deviceidentifiermanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permissions that reading the device identifiers needs, on behalf of
 * PermissionsActivity, and ends that activity with the outcome in its result extras (the keys
 * LoginActivity.onActivityResult reads).
 */
public class PermissionsHelper {

    public static final int PERMISSIONS_REQUEST_CODE = 101;

    private Activity activity;
    private String[] permissions;

    public PermissionsHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    // Asks the user for every permission not granted yet; with all granted it answers at once
    public void requestPermissions() {
        if (getDeniedPermissions().length() == 0) {
            onRequestPermissionsResult();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    // Called from the activity's onRequestPermissionsResult: re-checks and finishes it
    public void onRequestPermissionsResult() {
        String denied = getDeniedPermissions();
        Intent data = new Intent();
        if (denied.length() == 0) {
            data.putExtra(PermissionsActivity.PERMISSIONS_GRANTED_EXTRA, true);
        } else {
            data.putExtra(PermissionsActivity.PERMISSIONS_GRANTED_EXTRA, false);
            data.putExtra(PermissionsActivity.PERMISSIONS_STATUS_CODE_EXTRA, "PERMISSION_DENIED");
            data.putExtra(PermissionsActivity.PERMISSIONS_EXTENDED_STATUS_CODE_EXTRA, denied);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    // The names of the permissions still denied, comma separated
    private String getDeniedPermissions() {
        String denied = "";
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied = denied.length() == 0 ? permission : denied + ", " + permission;
            }
        }
        return denied;
    }
}
