/*
 * Shows a bitmap passed in the launching intent and emails it to one or more addresses. The
 * address box can be typed in or filled from a multi-choice dialog of addresses read from the
 * database. Pressing send stores the box's text in the database and starts SendImageTask. That
 * task writes the bitmap as a JPEG to external storage, passes the file path and the addresses to
 * EmailCSVFile, and shows the returned text in a toast. The bm and email fields carry the image
 * and addresses from the UI to the task.
 */
package com.example.safexpresspropeltest.show_image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.csv_files.EmailCSVFile;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.NavigateTo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ShowSelectedImage extends Activity {
    private ImageView iv = null;
    private MyDao db = null;
    /**
     * Addresses currently ticked in the email dialog; recreated each time the dialog opens.
     */
    private ArrayList list = null;
    private CommonMethods cm = null;
    private Button selectEmailBtn = null;
    private Button sendEmailBtn = null;
    private EditText et = null;
    private Bitmap bm = null;
    /**
     * Address text captured at send time and read by SendImageTask in the background.
     */
    private String email = "";

    NavigateTo navigate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimage);
        navigate = new NavigateTo(this);

        db = new MyDao(this);
        cm = new CommonMethods(this);

        iv = (ImageView) findViewById(R.id.showImage);
        Intent intent = getIntent();
        String isImage = intent.getStringExtra("isImage");
        // Only a Yes in isImage, in any case, makes the activity read the image extra; otherwise
        // nothing is shown and bm stays null.
        if (isImage.equalsIgnoreCase("Yes")) {
            Bitmap bitmap = intent.getParcelableExtra("image");
            bm = bitmap;
            if (bitmap != null)
                iv.setImageBitmap(bitmap);
        }
        et = (EditText) findViewById(R.id.emailET);
        selectEmailBtn = (Button) findViewById(R.id.selectEmailBtn);
        selectEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEmailList();
            }
        });

        sendEmailBtn = (Button) findViewById(R.id.sendEmailBtn);
        sendEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is accepted, including several comma-separated addresses from
                // the dialog. The whole text is passed to saveEmailTo_DB as one string.
                if (!et.getText().toString().equalsIgnoreCase("")) {
                    email = et.getText().toString();
                    saveEmailTo_DB(email);
                    new SendImageTask().execute();
                } else {
                    cm.showMessage("Please Enter Email Address");
                }
            }
        });
    }

    // Logout
    public void logout(View v) {
        navigate.logout();
    }

    // Navigate To Menu Page
    public void gomenu(View v) {
        navigate.gotomenu();
    }

    // Navigate To Last Page
    public void goback(View v) {
        finish();
    }

    /**
     * Reads the stored addresses into an array and shows them in the selection dialog, or shows a
     * message when there are none. The cursor and the database are closed in finally, even when
     * reading throws.
     */
    public void loadEmailList() {
        Cursor emailCursor = null;
        try {
            db.open();
            emailCursor = db.getEmailList();
            if (emailCursor != null) {
                int rCount = emailCursor.getCount();
                String[] emailsArr = new String[rCount];
                if (rCount > 0) {
                    int i = 0;
                    // The do-while reads the row the cursor is on before advancing, taking column
                    // 1 of each row. The array is sized from getCount, so each row gets one slot.
                    do {
                        emailsArr[i] = emailCursor.getString(1);
                        i++;
                    } while (emailCursor.moveToNext());
                    showEmailList_Popup(emailsArr);
                } else {
                    cm.showMessage("Email Details Are Not Available");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (emailCursor != null)
                emailCursor.close();
            db.close();
        }
    }

    /**
     * Builds a dialog listing emailsArr with checkboxes, none ticked at the start. Ticking adds an
     * address to list and unticking removes it. OK joins the ticked addresses into the address
     * box, replacing anything typed; Cancel changes nothing.
     */
    public void showEmailList_Popup(final String[] emailsArr) {
        list = new ArrayList();
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("Email List")
                    .setMultiChoiceItems(emailsArr, null, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                            if (isChecked) {
                                String strName = emailsArr[which];
                                list.add(strName);
                            } else if (list.contains(emailsArr[which])) {
                                list.remove(emailsArr[which]);
                            }
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String emails = "";
                    // With nothing ticked the box is cleared to an empty string; ticking b then a
                    // gives b,a.
                    if (list.size() > 0) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            // Addresses are appended in the order they were ticked, separated by
                            // commas.
                            if (emails.length() > 0)
                                emails = emails + ",";
                            emails = emails + iterator.next();
                        }
                    }
                    et.setText(emails);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failures are only printed and not reported, so the send that follows this call still goes
     * ahead.
     */
    public void saveEmailTo_DB(String email) {
        try {
            db.open();
            db.saveEmail(email);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to a proscanimages folder under external storage
     * and returns its full path. Returns an empty string if any step throws.
     */
    public String saveImageToMobile(Bitmap bmObj) {
        String pImage = "";
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/proscanimages");
            myDir.mkdirs();
            // Generate Random Numbers
            Random generator = new Random();
            // nextInt(10000) gives 0 to 9999, so names run from Image-0.jpg to Image-9999.jpg. A
            // file already using the chosen name is deleted and replaced.
            int n = 10000;
            n = generator.nextInt(n);
            String fname = "Image-" + n + ".jpg";
            File file = new File(myDir, fname);
            if (file.exists())
                file.delete();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bmObj.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    // Closing in finally releases the stream even if compress or flush throws. The
                    // path is set only after the write and close complete.
                    out.close();
                }
                pImage = root + "/proscanimages/" + fname;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pImage;
    }

    /**
     * Sends the image on a background thread, behind a progress dialog that cannot be cancelled.
     * res carries the email result from doInBackground to onPostExecute.
     */
    public class SendImageTask extends AsyncTask {

        private ProgressDialog pd = null;
        private String res = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // progress dialog Initialize
            this.pd = new ProgressDialog(ShowSelectedImage.this, AlertDialog.THEME_HOLO_LIGHT);
            this.pd.setTitle("Sending Mail...");
            pd.setMessage("Sending Mail With Attachment Image, please dont press any key...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                String img = saveImageToMobile(bm);
                // The address text goes as one string, possibly comma-separated; res stays empty
                // if either call throws.
                res = new EmailCSVFile().sendImageEmail(img, email);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The toast appears only while the dialog is still up. It shows res, which is empty if
            // sending threw.
            if (pd.isShowing()) {
                pd.dismiss();
                Toast.makeText(ShowSelectedImage.this, res, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
