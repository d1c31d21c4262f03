package com.example.safexpresspropeltest.deviceidentifiermanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Warning or error popup with one or two buttons, used while the device identifiers are read. It
 * cannot be dismissed without a button.
 */
public class CustomDialog {

    public enum DialogType {
        WARN, ERROR
    }

    // A null negativeText shows the positive button only
    public static void showCustomDialog(Context context, DialogType type, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                        String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(type == DialogType.ERROR ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.create().show();
    }
}
