/*
 * Lets a user take a photo, enter the empty space in feet and save both against the current tally.
 * onCreate reads the tally, vehicle, user and branch from the default shared preferences. Tapping
 * the image calls captureImage, which creates a file, keeps its path in mCurrentPhotoPath and asks
 * the camera to write to it. onActivityResult then decodes that file into bitmap and shows it. The
 * Next button checks bitmap and the typed space, then VolumeTask saves or updates the Room row for
 * the tally, stores the photo as Base64 text under containerImage and closes the activity.
 */
package com.example.safexpresspropeltest.volume;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.orm_room_config.DataBaseClient;
import com.example.safexpresspropeltest.orm_room_config.ProscanDataBase;
import com.example.safexpresspropeltest.orm_room_dao.VolumeDao;
import com.example.safexpresspropeltest.orm_room_entity.VolumeEntity;
import com.example.safexpresspropeltest.retrofit.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("Annotator")
public class VolumeCalculationActivity extends Activity {
    /**
     * This is the request code given to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 0;

    private Context ctx;
    private ApiInterface apiInterface;
    /**
     * It is set once a camera photo has been decoded, and the Next button treats non-null as proof
     * that a photo exists. getImageToPhone also overwrites it.
     */
    private Bitmap bitmap;
    /**
     * createImageFile sets this before the camera starts. onActivityResult and VolumeTask read it
     * later. It is empty until the first capture.
     */
    private String mCurrentPhotoPath = "";
    private String imgphotoStr = "";
    private String loadingTally = "";
    private HeaderNavigation headerNavigation;
    private ImageView ivCamera, ivVolumeImage;
    private Button btnNext;
    private EditText etSpace;
    /**
     * This holds the text taken from etSpace when Next is pressed, and VolumeTask stores it
     * unchanged.
     */
    private String space = "";
    private VolumeDao volumeDao;
    private String tallyNo = "";
    private Context context = this;
    private SharedPreferences sp = null;
    private String branchId = "";
    private String userId = "";
    private String vehicleNo = "";
    private CommonMethods cm;
    private ProscanDataBase proscanDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_calculation);

        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            cm = new CommonMethods(ctx);
            proscanDataBase = DataBaseClient.getDataBaseClient(ctx).getProscanDB();
            volumeDao = proscanDataBase.getVolumeDao();

            sp = PreferenceManager.getDefaultSharedPreferences(ctx);

            // Each key defaults to an empty string, so a missing tallyno leaves tallyNo empty, and
            // VolumeTask then queries the database with that empty value.
            branchId = sp.getString("branchid", "");
            userId = sp.getString("userid", "");
            vehicleNo = sp.getString("vehicleno", "");
            tallyNo = sp.getString("tallyno", "");

            Log.i("vehicleNo--tallyNo", vehicleNo + "--" + tallyNo);

            // The views must be looked up before the listeners are attached, or initLayoutEvents
            // would work on null fields.
            initLayout();
            initLayoutEvents();
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    public void initLayout() {
        // ivCamera and ivVolumeImage point to the same view, so tapping the photo being shown
        // starts a new capture.
        ivCamera = (ImageView) findViewById(R.id.ivVolumeImage);
        etSpace = (EditText) findViewById(R.id.etEmptySpace);
        btnNext = (Button) findViewById(R.id.btnVolumeNext);
        ivVolumeImage = (ImageView) findViewById(R.id.ivVolumeImage);
    }

    public void initLayoutEvents() {
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    space = etSpace.getText().toString();
                    // A missing photo is reported before a blank space value, and VolumeTask
                    // starts only when both are present. Input made only of spaces passes, because
                    // only the exact empty string is rejected.
                    if (bitmap == null) {
                        cm.showPopup("Please capture image");
                    } else if (space.equalsIgnoreCase("")) {
                        cm.showPopup("fill empty space in feet");
                    } else {
                        VolumeTask volumeTask = new VolumeTask();
                        volumeTask.execute();
                    }
                } catch (Exception e) {
                    Log.i("Error", e.toString());
                }
            }
        });
    }

    public void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;

        try {
            photoFile = createImageFile();
        } catch (IOException e) {

        }

        // If the file cannot be created, the IOException is ignored and no camera intent is sent,
        // so the tap does nothing.
        if (photoFile != null) {
            // The authority string must match a FileProvider declared for the app, otherwise
            // getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.example.safexpresspropeltest",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // EXTRA_OUTPUT makes the camera write the full image to the file, so onActivityResult
            // reads it through mCurrentPhotoPath and not from the returned intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is JPEG_ followed by the local date and time to the second, so a capture at
        // 14:05:09 ends in _140509_. createTempFile then adds random digits and .jpg, so two
        // captures in the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept in a field because the camera result does not send it back.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:

                try {
                    // Any result other than RESULT_OK leaves bitmap and the image view as they
                    // were.
                    if (resultCode == RESULT_OK) {
                        File imgfile = new File(mCurrentPhotoPath);
                        // getBitmap decodes the whole file at full size.
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(imgfile));
                        Log.i("Pixcal", "Bitmap W-" + bitmap.getWidth() + ",H-" + bitmap.getHeight());
                        if (bitmap != null) {
                            // The space field is enabled only after a photo has been decoded.
                            etSpace.setEnabled(true);
                            setPic(bitmap);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // This reads an image from the returned intent's data URI and only displays it. It
            // does not set bitmap, so on its own it does not pass the Next check.
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri imageUri = intent.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);

                        if (selectedImage != null) {
                            setPic(selectedImage);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // This toast appears when the URI cannot be opened. Other failures are
                        // only logged.
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    public void setPic(Bitmap selectedImage) {
        ivVolumeImage.setImageBitmap(selectedImage);
    }

    /**
     * Maps the EXIF rotations to clockwise degrees. Any other orientation, or an unreadable file,
     * gives 0.
     */
    private float getRotation() {
        try {
            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            Log.e("Add Recipe", "getRotation", e);
        }
        return 0;
    }


    /**
     * PNG is lossless, so the quality value 90 has no effect. Flag 0 is Base64.DEFAULT, which
     * breaks the text into lines. Any failure returns an empty string.
     */
    public String getBinaryString(Bitmap bitmap) {
        String path = "";

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            byte[] byte_arr = stream.toByteArray();

            Log.i("Bitmap", "W-" + bitmap.getWidth() + ",H-" + bitmap.getHeight());

            path = Base64.encodeToString(byte_arr, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Decodes the file at imgPath and replaces the activity's bitmap with it, then returns its
     * Base64 PNG text. Any failure, such as a missing file, returns an empty string.
     */
    public String getImageToPhone(String imgPath) {
        String myImagePath = "";
        try {
            File imgfile = new File(imgPath);
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(imgfile));
            myImagePath = getBinaryString(bitmap);
        } catch (Exception e) {
        }
        return myImagePath;
    }

    /**
     * Writes the volume row for tallyNo, saves the photo's encoded text to shared preferences and
     * finishes the activity. All of this runs off the UI thread, while a dialog the user cannot
     * cancel is showing.
     */
    public class VolumeTask extends AsyncTask {
        ProgressDialog pd = null;
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(VolumeCalculationActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();
            pd.setProgress(0);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // createdOn keeps only the day, as yyyy-MM-dd in the device's time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(new Date());

                VolumeEntity volumeEntity = new VolumeEntity();
                volumeEntity.setDeviceName(Build.BRAND);
                // base64String receives the file path, not encoded data. The encoded image is
                // written to shared preferences further down.
                volumeEntity.setBase64String(mCurrentPhotoPath);
                volumeEntity.setVehicleNo(vehicleNo);
                volumeEntity.setUserInput(space);
                volumeEntity.setTallyNo(tallyNo);
                volumeEntity.setSerialNo(Build.SERIAL);
                volumeEntity.setCreatedBy(userId);
                volumeEntity.setCreatedOn(currentDate);
                volumeEntity.setIsVolumeChecked("true");

                List<VolumeEntity> volumeEntityList = volumeDao.getListVolumeEntity(tallyNo);

                // With no row the new entity is inserted. With one row only its photo path, space
                // and flag change, so vehicle and user keep their old values. With more rows
                // nothing is written.
                if (volumeEntityList.size() == 0)
                    volumeDao.save(volumeEntity);
                else if (volumeEntityList.size() == 1) {
                    VolumeEntity vEntity = volumeDao.getVolumeOneEntity(tallyNo);
                    vEntity.setBase64String(mCurrentPhotoPath);
                    vEntity.setUserInput(space);
                    vEntity.setIsVolumeChecked("true");
                    volumeDao.update(vEntity);
                }

                // The row is read again after the write, so the photo path that gets encoded comes
                // from the database.
                VolumeEntity newV = volumeDao.getVolumeOneEntity(tallyNo);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

                String img = getImageToPhone(newV.getBase64String());

                // containerImage holds the Base64 PNG of the stored photo, or an empty string if
                // the file could not be decoded. commit writes it before the activity is finished.
                editor.putString("containerImage", getImageToPhone(newV.getBase64String()));
                editor.commit();

                // The activity is finished here, and onPostExecute closes the dialog afterwards.
                VolumeCalculationActivity.this.finish();

            } catch (Exception e) {
                // Any exception in the steps above ends here, so the activity stays open and the
                // user is shown nothing.
                e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The dialog is dismissed whether or not the save worked.
            if (pd.isShowing())
                pd.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
