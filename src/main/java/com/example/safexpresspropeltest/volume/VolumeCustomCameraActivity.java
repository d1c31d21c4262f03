/*
 * Runs a camera screen that takes one photo, crops it, saves it as a JPEG on external storage, and
 * records it with a typed empty-space value against the current tally number. surfaceCreated opens
 * the camera and starts the preview. Capture calls takePicture, and pictureCallBack crops the
 * image and has storePhotoToStorage write it and set mCurrentPhotoPath. Next checks the input and
 * runs VolumeTask, which inserts or updates the Room row for the tally, reads it back, and stores
 * a Base64 PNG of the photo in shared preferences under "containerImage". actualBitmap,
 * mCurrentPhotoPath and camera are the state these steps share.
 */
package com.example.safexpresspropeltest.volume;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VolumeCustomCameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Null until surfaceCreated opens a camera, and null again after surfaceDestroyed releases it.
	 * Capture and the permission result both test it before using it.
	 */
	private Camera camera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Camera.Parameters parameters;
	private Button btnCapture, btnCancel, btnNext;
	private static final int REQUEST_TAKE_PHOTO = 0;
	/**
	 * The cropped capture. Non-null means a photo is held, so it blocks further captures and lets
	 * Next go ahead. A failed file write sets it back to null.
	 */
	Bitmap actualBitmap = null;
	/**
	 * Absolute path of the saved JPEG. It is what goes into the entity's setBase64String, so the
	 * row holds a file path rather than encoded image text.
	 */
	private String mCurrentPhotoPath = "";
	private String imgphotoStr = "";
	private String loadingTally = "";
	private EditText etEmptySpace;
	private String space = "";
	private String tallyNo = "";
	private Context ctx;
	/**
	 * Used by getImageToPhone for the content resolver when it reloads the saved file.
	 */
	private Context context = this;
	public static final int RequestPermissionCode = 1;
	private SharedPreferences sp = null;
	private String branchId = "";
	private String userId = "";
	private String vehicleNo = "";
	private HeaderNavigation headerNavigation;
	private CommonMethods cm;
	String imageBase64 = "";
	/**
	 * The order matters: onRequestPermissionsResult reads grantResults by position, with index 0
	 * as camera, 1 as write storage and 2 as read storage.
	 */
	String userPermission[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	private String deliveryWaybill = "";

	/**
	 * Room DB declaration
	 */

	private ProscanDataBase proscanDataBase;
	private VolumeDao volumeDao;
	private ApiInterface apiInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_custom_camera);
		try {
			ctx = this;
			cm = new CommonMethods(ctx);
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
			btnNext = (Button) findViewById(R.id.btnNext);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCapture = (Button) findViewById(R.id.btnCapture);
			etEmptySpace = (EditText) findViewById(R.id.etEmptySpace);

			surfaceHolder = surfaceView.getHolder();
			// Registers this activity so the camera is opened and released together with the
			// preview surface.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			/**
			 * Room db initialization
			 */
			proscanDataBase = DataBaseClient.getDataBaseClient(ctx).getProscanDB();
			volumeDao = proscanDataBase.getVolumeDao();

			/**
			 * Shared Preference
			 */
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Read once at creation, and each value falls back to an empty string when missing.
			// tallyNo is the key for every database lookup in VolumeTask.
			branchId = sp.getString("branchid", "");
			userId = sp.getString("userid", "");
			vehicleNo = sp.getString("vehicleno", "");
			tallyNo = sp.getString("tallyno", "");

			Log.i("vehicleNo--tallyNo", vehicleNo + "--" + tallyNo);

			btnCapture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one stored capture per screen; Cancel restarts the activity to clear
					// actualBitmap and allow another. Nothing is taken while no camera is open.
					if (actualBitmap == null && camera != null) {
						camera.takePicture(null, null, pictureCallBack);
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					surfaceHolder = surfaceView.getHolder();

					// Restart the activity to discard the captured image
					Intent mIntent = new Intent(VolumeCustomCameraActivity.this, VolumeCustomCameraActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The text is read at click time. Whitespace-only input is not empty, so
						// it passes the check below.
						space = etEmptySpace.getText().toString();

						if (actualBitmap == null) {
							cm.showPopup("Please capture image");
						} else if (space.equalsIgnoreCase("")) {
							cm.showPopup("fill empty space in feet");
						}
						else {
							// The database and file work runs off the main thread. The task closes
							// this screen when it succeeds.
							new VolumeTask().execute();
						}
					} catch (Exception e) {
						Log.i("Error", e.toString());
					}
				}
			});

			// On API 23 and above the permissions are asked for at runtime. If the camera is not
			// yet granted when the surface appears, Camera.open fails and surfaceCreated returns
			// early; onRequestPermissionsResult then opens the camera once it is granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!checkPermission()) {
					requestPermission();
				}
			}
		} catch (Exception e) {
			cm.showToast(e.toString());
		}
	}

	/**
	 * Saves the capture record on a background thread while a progress dialog that cannot be
	 * cancelled is shown. Any exception text goes into data, and onPostExecute shows an error
	 * popup when data is not empty.
	 */
	public class VolumeTask extends AsyncTask {

		ProgressDialog pd = null;
		String data = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(VolumeCustomCameraActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.show();
			pd.setProgress(0);

		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				// Date only, with no time part, so every save on the same day gets the same
				// createdOn.
				String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

				VolumeEntity volumeEntity = new VolumeEntity();
				volumeEntity.setDeviceName(Build.MODEL);
				volumeEntity.setBase64String(mCurrentPhotoPath);
				volumeEntity.setVehicleNo(vehicleNo);
				volumeEntity.setUserInput(space);
				volumeEntity.setTallyNo(tallyNo);
				volumeEntity.setSerialNo(Build.SERIAL);
				volumeEntity.setCreatedBy(userId);
				volumeEntity.setCreatedOn(date);
				volumeEntity.setIsVolumeChecked("true");
				volumeEntity.setBranchId(branchId);

				// Insert a new record for this tally, or update the existing one
				List<VolumeEntity> volumeEntityList = volumeDao.getListVolumeEntity(tallyNo);
				if (volumeEntityList.size() == 0) {
					volumeDao.save(volumeEntity);
				} else if (volumeEntityList.size() == 1) {
					VolumeEntity volumeEntityObj = volumeDao.getVolumeOneEntity(tallyNo);
					volumeEntityObj.setBase64String(mCurrentPhotoPath);
					volumeEntityObj.setUserInput(space);
					volumeEntityObj.setIsVolumeChecked("true");
					volumeDao.update(volumeEntityObj);
				}

				// Reloads the stored row, so the encoding below uses the path that was actually
				// saved.
				VolumeEntity volumeEntity2 = volumeDao.getVolumeOneEntity(tallyNo);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				getImageToPhone(volumeEntity2.getBase64String());
				// Stores the PNG Base64 of the scaled photo. The value is empty when the file
				// cannot be read or decoded, because getImageToPhone swallows the failure.
				editor.putString("containerImage", getImageToPhone(volumeEntity2.getBase64String()));
				editor.commit();
				// Closes the screen after a successful save. When an exception is thrown this is
				// skipped, so the screen stays open and the user can try again.
				finish();
			} catch (Exception e) {
				data = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Dismissed here on the main thread after doInBackground returns, whether or not the
			// save worked.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (!data.equals("")) {
				cm.showPopup("Unable to save, please try again");
			}
		}
	}

	/**
	 * Second-resolution stamp used in the file name, in the form DOC_<yyyyMMdd_HH_mm_ss>.jpg. Two
	 * captures in the same second would write to the same file.
	 */
	public String currentDataFormat() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
		return df.format(new Date());
	}


	/**
	 * Writes actualBitmap as a quality-100 JPEG into a DOCS folder at the external storage root;
	 * mkdir creates just that one level. mCurrentPhotoPath is set only after the write and close
	 * succeed, and the empty-space field is enabled only then.
	 */
	public void storePhotoToStorage(String photoDate) {
		File path = new File(Environment.getExternalStorageDirectory(), "/DOCS/");
		if (!path.exists()) {
			path.mkdir();
		}

		File fil = new File(Environment.getExternalStorageDirectory(), "/DOCS/" + "DOC_" + photoDate + ".jpg");

		FileOutputStream objFileOutputStream;
		try {
			objFileOutputStream = new FileOutputStream(fil);
			actualBitmap.compress(Bitmap.CompressFormat.JPEG, 100, objFileOutputStream);
			objFileOutputStream.flush();
			objFileOutputStream.close();
			mCurrentPhotoPath = fil.getAbsolutePath();

			if (actualBitmap != null) {
				etEmptySpace.setEnabled(true);
				cm.showToast("Image is Captured");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Without a stored photo nothing is captured, so Save asks for one and Capture takes it again.
			actualBitmap = null;
		}
	}

	/**
	 * Decodes the JPEG bytes and keeps the left part of the image at full height. For example, a
	 * 4000-pixel-wide frame gives (int)(4000 / 1.4) = 2857 columns. The crop is then saved under a
	 * fresh timestamp.
	 */
	Camera.PictureCallback pictureCallBack = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap fullBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Keep only the left part of the image (width / 1.4)
			actualBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, (int) (fullBitmap.getWidth() / 1.4), fullBitmap.getHeight());

			String timeStamp = currentDataFormat();
			storePhotoToStorage(timeStamp);
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// Any failure here, such as a missing camera permission, leaves camera null and skips
			// the setup below.
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		parameters = camera.getParameters();
		List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
		// Takes the sixth supported preview size, or the last one when fewer are listed.
		Camera.Size smallPreviewSize = previewSize.get(Math.min(5, previewSize.size() - 1));
		parameters.setPreviewSize(smallPreviewSize.width, smallPreviewSize.height);
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		Camera.Size largeSize = pictureSizes.get(Math.min(5, pictureSizes.size() - 1));
		// Falls back to the sixth (or last, when fewer are listed) supported picture size when no
		// picture size equals the chosen preview size.
		Camera.Size bestSize = largeSize;
		// Prefer the first picture size matching the preview size
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			if (size.width == smallPreviewSize.width
					&& size.height == smallPreviewSize.height) {
				largeSize = size;
				bestSize = largeSize;
				break;
			}
		}
		// Continuous-picture focus keeps the preview sharp without a separate autofocus call
		// before takePicture.
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		parameters.setPictureSize(bestSize.width, bestSize.height);
		parameters.set("orientation", "portrait");
		camera.setParameters(parameters);
		// Rotates the preview by 90 degrees so it shows upright in portrait. The captured JPEG
		// bytes are not rotated by this call.
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Releases the camera so it is free for other apps. Resetting the field to null makes
			// Capture ignore clicks and lets the permission callback open the camera again.
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(this, userPermission, RequestPermissionCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the camera result decides what happens next. The camera is opened here only if
		// surfaceCreated ran before the grant, which leaves camera null while the surface is still
		// valid.
		if (requestCode == RequestPermissionCode) {
			if (grantResults.length > 0) {
				int CameraPermission = grantResults[0];
				int StoragePermission = grantResults[1];
				int readStoragePermission = grantResults[2];
				if (CameraPermission == PackageManager.PERMISSION_GRANTED && camera == null
						&& surfaceHolder.getSurface().isValid()) {
					surfaceCreated(surfaceHolder);
				}
			}
		}
	}

	/**
	 * Returns true only when all three permissions are granted. If any one is missing, onCreate
	 * asks for all three.
	 */
	public boolean checkPermission() {
		int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.CAMERA);
		int WriteStoragePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int ReadStoragePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
				WriteStoragePermissionResult == PackageManager.PERMISSION_GRANTED &&
				ReadStoragePermissionResult == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String getBinaryString(Bitmap bmpPhoto) {
		String binaryStr = "";
		try {
			// Scale the image to fit within 1024x1024 before encoding
			Matrix matrix = new Matrix();
			// Scales to fit a 1024x1024 box while keeping the aspect ratio. For example, 2857x3000
			// is scaled by 1024 / 3000 ≈ 0.341, giving about 975x1024.
			matrix.setRectToRect(new RectF(0, 0, bmpPhoto.getWidth(), bmpPhoto.getHeight()), new RectF(0, 0, 1024, 1024), Matrix.ScaleToFit.CENTER);
			Bitmap b = Bitmap.createBitmap(bmpPhoto, 0, 0, bmpPhoto.getWidth(), bmpPhoto.getHeight(), matrix, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 90 has no effect on the output.
			b.compress(Bitmap.CompressFormat.PNG, 90, baos);
			byte[] imageBytes = baos.toByteArray();
			Log.i("Bitmap", "W-" + b.getWidth() + "," + "H-" + b.getHeight());
			// Base64.DEFAULT inserts line breaks into the encoded text.
			return android.util.Base64.encodeToString(imageBytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return binaryStr;
	}


	/**
	 * Loads the bitmap from a file path through the content resolver and encodes it. Any failure,
	 * such as a missing file, is swallowed and gives an empty string.
	 */
	public String getImageToPhone(String imagePath) {
		String encodedstring = "";
		try {
			File imagefile = new File(imagePath);
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(imagefile));
			encodedstring = getBinaryString(bitmap);
		} catch (Exception e) {
		}
		return encodedstring;
	}
}
