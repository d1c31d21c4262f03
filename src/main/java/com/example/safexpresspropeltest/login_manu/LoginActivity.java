/*
 * Runs the login screen: it checks the entered id and password, sends them with the device IMEI to
 * the login API, and on success requests the branch details for that user. The branch response is
 * then checked in two stages, device clock against server clock and installed version against
 * server version, before the main menu opens or an update prompt appears. Device identifiers are
 * gathered in getDeviceInfo at creation and again once runtime permissions are granted; on one
 * model they arrive later through the onDetailsRetrieved callback. The fields imeiNo, startDate,
 * name and versionCode are written by these earlier steps and read by the later login and
 * validation steps, so their order matters.
 */
package com.example.safexpresspropeltest.login_manu;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DeviceInfo;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.common_logic.UserInfo;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.deviceidentifiermanager.CustomDialog;
import com.example.safexpresspropeltest.deviceidentifiermanager.IniWriter;
import com.example.safexpresspropeltest.deviceidentifiermanager.PermissionsActivity;
import com.example.safexpresspropeltest.deviceidentifiermanager.PermissionsHelper;
import com.example.safexpresspropeltest.deviceidentifiermanager.RetrieveOemInfo;
import com.example.safexpresspropeltest.help_module.AboutUsActivity;
import com.example.safexpresspropeltest.help_module.HelpActivity;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.model.BranchBean;
import com.example.safexpresspropeltest.model.BranchResponse;
import com.example.safexpresspropeltest.model.LoginRequest;
import com.example.safexpresspropeltest.model.LoginResponse;
import com.example.safexpresspropeltest.proscan_tracking.TrackingActivity;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Also acts as the OEM info listener, so identifier results and OEM permission failures come back
 * into this activity.
 */
public class LoginActivity extends AppCompatActivity implements RetrieveOemInfo.OnOemInfoRetrievedListener {

    private static final String TAG = "MainActivity";
    /**
     * Content provider URIs are queried in this array's order; each result is keyed by one of the
     * two key constants below, which onDetailsRetrieved matches on.
     */
    private static final String SERIAL_URI = "content://oem_info/oem.zebra.secure/build_serial";
    private static final String IMEI_URI = "content://oem_info/wan/imei";
    private static final String BUILD_SERIAL = "build_serial";
    private static final String IMEI = "imei";
    /**
     * Request code shared by every PermissionsActivity launch; onActivityResult only handles
     * results carrying this code.
     */
    private static final int PERMISSION_ACTIVITY_RESULT_CODE = 100;
    private static final Uri[] CONTENT_PROVIDER_URIS = {Uri.parse(SERIAL_URI), Uri.parse(IMEI_URI)};

    public static final int progress_bar_type = 0;
    private static final int RequestPermissionCode = 1;
    private Button button;
    private Button login;
    private CheckBox showPasswordBox;
    private ImageView aboutBtn, trackingBtn, helpBtn;
    private TextView trackShipLabel, aboutLabel, helpLabel, tvApkVersion;
    private TextView cur_val;
    private ProgressBar pb;
    private NavigateTo out;

    private EditText userNameField;
    private EditText passwordField;

    private Context ctx;
    private RetroFitApiCaller retroFitApiCaller;

    /**
     * Every string starts as "" rather than null, so length checks and concatenation work before
     * any value is filled in.
     */
    private String name = "", password = "", deviceName = "", deviceId = "", apkVersion = "", deviceTime = "";
    private String versionCode = "", versionName = "";
    private String serverVersionCode = "", serverVersionName = "";
    /**
     * imeiNo is sent with each login request; it stays "" unless one of the getDeviceInfo branches
     * or onDetailsRetrieved fills it.
     */
    private String imeiNo = "", serialNo = "", modelNo = "";

    private String testingIP = "";
    private MyDao db = null;
    private Date startTime, endTime;
    private AlertDialog.Builder builder = null;
    private ProgressDialog pDialog;
    private String[] data = null;
    public CommonMethods cm = null;

    private int downloadedSize = 0;
    private int totalSize = 0;
    /**
     * startDate holds the device time captured at the latest login click; validateAppVersion
     * compares it with the server time.
     */
    private String startDate = "", endDate = "", onlyDate = "", serverDateOnly = "";
    private Dialog dialog;

    private PermissionsHelper mPermissionsHelper;
    private ProgressDialog pd = null;
    /**
     * The pattern must match the one in getTimeDifference, which re-parses startDate, and the
     * server's date strings; otherwise parsing fails and the time check reports a mismatch.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
    private ProscanApplication proscanApp = null;

    private SharedPreferences sp = null;
    private JSONObject loginObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        try {
            // The cast only succeeds while the manifest registers ProscanApplication as the
            // application class; a failure lands in the catch below.
            proscanApp = (ProscanApplication) getApplicationContext();

            ctx = LoginActivity.this;
            cm = new CommonMethods(this);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);

            // Splitting on spaces gives date, time and the AM/PM marker, e.g. "10:05:00 AM" in the
            // time slot yields deviceTime "10:05:00" without its marker.
            startTime = new Date();
            startDate = dateFormat.format(startTime);
            String[] dtArr = startDate.split(" ");
            deviceTime = dtArr[1];
            onlyDate = dtArr[0];
            // Returns the version code as a string and also fills versionName and versionCode,
            // which the version label below needs.
            apkVersion = getApkVersion();

            db = new MyDao(this);
            new DeviceInfo(this);

            getApkVersion();
            tvApkVersion = (TextView) findViewById(R.id.tvApkVersion);
            tvApkVersion.setText("Version : " + versionName + " (17-May-2022)");

            login = (Button) findViewById(R.id.login);
            userNameField = (EditText) findViewById(R.id.editUserName);
            passwordField = (EditText) findViewById(R.id.editpass);
            aboutLabel = (TextView) findViewById(R.id.textView_about);
            trackShipLabel = (TextView) findViewById(R.id.textView_trackship);
            helpLabel = (TextView) findViewById(R.id.textView_help);

            login.setText("LOGIN");

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            login.setTypeface(font);
            aboutLabel.setTypeface(font);
            trackShipLabel.setTypeface(font);
            helpLabel.setTypeface(font);

            showPasswordBox = (CheckBox) findViewById(R.id.showPasswordCB);
            showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked shows the text through the visible-password variation; unchecked
                    // restores the masked text class plus password variation.
                    if (isChecked) {
                        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            });

            aboutBtn = (ImageView) findViewById(R.id.aboutBtn);
            aboutBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent newIntent = new Intent(LoginActivity.this, AboutUsActivity.class);
                        startActivity(newIntent);
                    } catch (Exception e) {
                        cm.showMessage("" + e);
                    }
                }
            });

            trackingBtn = (ImageView) findViewById(R.id.tripsheetment);
            trackingBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent newIntent = new Intent(ctx, TrackingActivity.class);
                    startActivity(newIntent);
                }
            });

            helpBtn = (ImageView) findViewById(R.id.helpBtn);
            helpBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent newIntent = new Intent(LoginActivity.this, HelpActivity.class);
                    startActivity(newIntent);
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Timestamps are captured again on each click so the server time check
                    // measures against the moment of this attempt, not the screen's creation time.
                    startTime = new Date();
                    startDate = dateFormat.format(startTime);
                    String[] dtArr = startDate.split(" ");
                    deviceTime = dtArr[1];
                    onlyDate = dtArr[0];

                    // Input is trimmed, so a field holding only spaces counts as empty and stops
                    // the attempt with an inline error.
                    name = userNameField.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        userNameField.setError("Enter Login Id");
                        return;
                    }

                    password = passwordField.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        passwordField.setError("Enter Password");
                        return;
                    }

                    // With no network the request is never built and only the network message is
                    // shown.
                    if (CheckNetworkConnection.isNetworkAvailable(LoginActivity.this)) {
                        try {

                            LoginRequest model = new LoginRequest();
                            model.setAppversion(apkVersion);
                            model.setAppversionname(versionName);
                            // The user id is upper-cased both here and in the stored preference,
                            // so the server and later screens see the same form whatever case was
                            // typed.
                            model.setUserid(name.toUpperCase());
                            model.setPassword(password);
                            model.setImeino(imeiNo);

                            // The IMEI is stored as it stands at click time, which may still be ""
                            // if identifier retrieval has not finished.
                            cm.saveSPData("imei", imeiNo);
                            cm.saveSPData("userid", name.toUpperCase());

                            // Call user login api
                            call_user_login_api(model);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                }
            });

            // Check app permission
            if (!checkPermission()) {
                // The Dexter request runs asynchronously, so getDeviceInfo below runs at once with
                // whatever permissions are already held; the listener calls it again after a full
                // grant.
                requestPermission();
            }

            // Without READ_PHONE_STATE on older OS versions this leaves imeiNo and deviceId
            // unchanged.
            getDeviceInfo();

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Reads model, serial number, device id and IMEI depending on the model and OS version.
     */
    public void getDeviceInfo() {
        // The branch taken depends on both OS level and model name; on the newer OS, any model
        // other than the two matched leaves every identifier field unchanged.
        modelNo = Build.MODEL;
        Log.i("proscan", "Device Model : " + modelNo);

        int osVersion = Build.VERSION.SDK_INT;
        Log.i("proscan", "Device OS : " + osVersion);

        if (osVersion >= Build.VERSION_CODES.R) {
            // For this model the identifiers come back asynchronously through onDetailsRetrieved
            // rather than being set here, so the logs below may still show earlier values.
            if (modelNo.equalsIgnoreCase("TC26")) {
                callTC26Permission();
            } else if (modelNo.equalsIgnoreCase("c72e")) {
                // The second model exposes its serial and IMEI as global settings, read by name
                // through the content resolver.
                serialNo = Settings.Global.getString(getContentResolver(), "Serial");
                imeiNo = Settings.Global.getString(getContentResolver(), "Imei1");
                String Imei2 = Settings.Global.getString(getContentResolver(), "Imei2");
                String meid = Settings.Global.getString(getContentResolver(), "meid");
                deviceId = Build.DEVICE;
                deviceName = modelNo;
            }
        } else {
            // Below the newer OS level the serial is read directly from Build, and the phone-state
            // path fills the IMEI.
            serialNo = Build.SERIAL;
            deviceId = Build.DEVICE;
            initDeviceInfo();
        }

        Log.i("proscan", "Serial No : " + serialNo);
        Log.i("proscan", "Device Id : " + deviceId);
        Log.i("proscan", "Device Name : " + deviceName);
        Log.i("proscan", "IMEI No : " + imeiNo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An extras bundle whose "cancel" value is 100 closes this screen; getInt returns 0 when
        // the key is absent, so a plain launch is unaffected.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            int rcCode = data.getInt("cancel");
            if (rcCode == 100) {
                finish();
            }
        }
    }

    /**
     * Stores the installed version name and code and returns the version code.
     */
    public String getApkVersion() {
        // versionName is assigned first and then replaced, so the returned value is always the
        // version code as text, e.g. "42", unless an exception occurs.
        String apkVersionCode = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            apkVersionCode = pinfo.versionName + "";
            this.versionName = pinfo.versionName + "";
            this.versionCode = pinfo.versionCode + "";
            apkVersionCode = pinfo.versionCode + "";
        } catch (Exception e) {
            // On failure the exception text is returned instead of a code, and versionName and
            // versionCode keep their previous values.
            apkVersionCode = e.toString();
        }
        return apkVersionCode;
    }

    // Show message for apk version update
    public void showApkUpdatePopup(final String serverdt, final String brmastid, final String serverApkVersion, final String username, final String brname) {
        try {
            int type = AlertDialog.THEME_HOLO_LIGHT;
            // Only serverApkVersion appears in the message; the other parameters are accepted but
            // unused here.
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, type);
            builder.setMessage("Proscan APP version (" + serverApkVersion + ") released. Please install this version in your scanner.")
                    .setTitle(AppMessages.ALERT);

            // Choosing No only closes the dialog and leaves the user on the login screen, with no
            // session set up.
            builder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // Choosing Yes opens the app links screen without finishing this activity.
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(ctx, AppLinksActivity.class);
                    startActivity(intent);
                }
            });

            AlertDialog alert11 = builder.create();
            // Not cancelable, so back or outside taps cannot dismiss it; one of the two buttons
            // must be pressed.
            alert11.setCancelable(false);
            alert11.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    // Check Time Difference
    public boolean getTimeDifference(String startDate, String endDate) {
        // Returns true only when both strings parse and differ by under 31 whole minutes in either
        // direction, e.g. device 10:00:00 AM and server 10:20:30 AM give 1,230,000 ms, which is 20
        // minutes, so true; a 45-minute gap gives false.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        boolean diffStatus = false;
        try {
            Date d1 = null;
            Date d2 = null;

            d1 = format.parse(startDate);
            d2 = format.parse(endDate);

            // in milliseconds
            long diff = Math.abs(d2.getTime() - d1.getTime());

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000);

            // Whole minutes from the absolute difference; 30 min 59 s truncates to 30 and still
            // passes, while exactly 31 min fails.
            int minutes = (int) (diff / (1000 * 60));
            // A parse failure skips this check and leaves the result false, which the caller
            // reports as a date mismatch.
            if (diffHours == 0 && minutes < 31) {
                diffStatus = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return diffStatus;
    }

    /**
     * Method to delete directory
     */
    public static boolean deleteDir(File dir) {
        // Recursively removes a directory and its contents depth first, or a single file; null or
        // a path that is neither file nor directory yields false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Stops at the first child that cannot be deleted and returns false, leaving the rest
            // of the tree in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself can only be deleted after all children are gone, hence this
            // comes last.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    // Call MainMenu page
    public void callMainMenu(String serverdt, String brmastid, String apkversion, String username, String brname) {
        try {
            // Extras carry the server-provided branch and version values for MainMenu; versionname
            // here is the installed name, not the server's.
            Intent newIntent = new Intent(LoginActivity.this, MainMenu.class);
            newIntent.putExtra("serverdt", serverdt);
            newIntent.putExtra("brmastid", brmastid);
            newIntent.putExtra("apkversion", apkversion);
            newIntent.putExtra("versionname", versionName);
            newIntent.putExtra("username", username);
            newIntent.putExtra("brname", brname);

            // Keeps the entered credentials together with the branch data in the application
            // object, so later screens can read them without re-login.
            UserInfo obj = new UserInfo(name, password, username, brmastid, brname, apkversion);

            proscanApp.setUserInfo(obj);
            // If versionCode is not numeric the parse throws, the catch only prints it, and
            // neither the menu opens nor this screen closes.
            proscanApp.setVersionCode(Integer.parseInt(versionCode));
            proscanApp.setVersionName(versionName);
            startActivity(newIntent);
            // Finishing removes the login screen from the back stack, so back from the menu does
            // not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check permissions status
    public boolean checkPermission() {
        // Each of the seven permissions is checked separately, and the result is true only when
        // all are granted; this is the same list that requestPermission asks for.
        int internet = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int network = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE);
        int camUse = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int accFineLoc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int accCoaLoc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int readPhoneState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int wesd = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return internet == PackageManager.PERMISSION_GRANTED &&
                network == PackageManager.PERMISSION_GRANTED &&
                camUse == PackageManager.PERMISSION_GRANTED &&
                accFineLoc == PackageManager.PERMISSION_GRANTED &&
                accCoaLoc == PackageManager.PERMISSION_GRANTED &&
                readPhoneState == PackageManager.PERMISSION_GRANTED &&
                wesd == PackageManager.PERMISSION_GRANTED
                ;
    }

    // Request permission
    private void requestPermission() {
        // Requests the seven permissions in one batch; the listener runs once the user has
        // answered every dialog.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A full grant re-reads the device identifiers, since the first getDeviceInfo call
                // may have run without phone-state access.
                if (report.areAllPermissionsGranted()) {
                    getDeviceInfo();
                }

                // Refusing even one permission closes the screen after the toast, so the app
                // cannot be used until all are granted.
                if (!report.areAllPermissionsGranted()) {
                    cm.showToast("All Permission Required To Run This App.");
                    finish();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing any explanation first.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Dexter request errors only produce a toast; the screen stays open and
                // identifiers are not re-read.
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    // Method for retrieve device info from old android
    public void initDeviceInfo() {
        // Legacy path: the device id from TelephonyManager is used for both deviceId and imeiNo.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceName = Build.MODEL;     //model name

        Log.i("proscan", deviceName);

        // Without READ_PHONE_STATE, deviceName is still set but both identifier fields keep their
        // previous values.
        Boolean permission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            deviceId = telephonyManager.getDeviceId();
            imeiNo = telephonyManager.getDeviceId();
        }
    }

    /**
     * Calls the user login api and, on success, stores the returned settings and requests the branch details.
     */
    public void call_user_login_api(final LoginRequest model) {
        // The response arrives in the callback; a null payload is treated as an API or network
        // failure rather than a login rejection.
        retroFitApiCaller.callUserLoginApi(model, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                LoginResponse gen = (LoginResponse) dataGeneric.getGen();

                if (gen != null) {
                    // Any result other than "success", compared ignoring case, is shown as is, so
                    // the server's own text explains the rejection.
                    if (gen.getResult().equalsIgnoreCase("success")) {

                        // Set shared preferences to get/set values
                        SharedPreferences.Editor editor = sp.edit();
                        // Notification values are written with commit, which writes synchronously,
                        // so they are stored before the branch call starts.
                        editor.putString("notification_sts", gen.getNotifysts());
                        editor.putString("notification_msg", gen.getNotifymsg());
                        editor.putString("notification_changes", gen.getNotifychnges());
                        editor.putString("release_date", gen.getReleasedate());
                        editor.commit();

                        // Set data in Shared Preferences
                        cm.saveSPData("wb_length", gen.getWbLength());
                        // The lengths from the login response are saved through the common helper
                        // alongside wb_length above.
                        cm.saveSPData("pkgs_length", gen.getPkgsLength());

                        // Call Branch Details Api
                        callBranchApi(model.getUserid(), apkVersion);
                    } else {
                        // A login refusal ends the chain here; the branch API is never called.
                        cm.showMessage(gen.getResult());
                    }
                } else {
                    // A null payload gets a retry hint rather than a server message.
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * Calls the branch details api and validates the app version on success.
     */
    public void callBranchApi(String userId, String apkVersion) {
        // Second step of login; only a "success" branch result moves on to the time and version
        // checks.
        retroFitApiCaller.callBranchDetailsApi(userId, apkVersion, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                BranchResponse gen = (BranchResponse) dataGeneric.getGen();

                if (gen != null) {
                    if (gen.getResult().equalsIgnoreCase("success")) {
                        validateAppVersion(gen);
                    } else {
                        // The server's message is shown as a toast when the branch lookup fails.
                        cm.showToast(gen.getMessage());
                    }
                } else {
                    cm.showMessage("Api or Network issue, please try again...");
                }
            }
        });
    }

    // Validate App version
    public void validateAppVersion(BranchResponse res) {
        try {
            getApkVersion();
            // Only the first branch entry is used; an empty list throws and is reported by the
            // catch below.
            BranchBean branchBean = res.getData().get(0);

            String versionname = branchBean.getVersionname();
            String serverdt = branchBean.getServerdt();
            String brmastid = branchBean.getBrmastid();
            String apkversion = branchBean.getApkversion();
            serverVersionCode = apkversion;
            serverVersionName = versionname;

            String username = branchBean.getUsername();
            String brname = branchBean.getBrname();
            String branchstop = branchBean.getBranchstop();

            // serverdt must hold at least date and time separated by a space, or dtArr[1] throws
            // and the catch shows the error.
            String[] dtArr = serverdt.split(" ");
            String serverDate = dtArr[0];

            String serverTime = dtArr[1];

            // startDate is the device time from the login click, so the check measures device
            // clock against server clock at that moment.
            Boolean isValid = getTimeDifference(startDate, serverdt);
            if (isValid) {

                // Branch settings are stored only after the time check passes, and before the
                // version check, so they persist even when the update prompt follows.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor e = sp.edit();
                e.putString("BranchName", brname);
                e.putString("BranchID", brmastid);
                e.putString("userID", name.toUpperCase());
                e.putString("username", username);
                e.putString("apkversionfromserver", apkversion);
                // The installed-version key is cleared to "" while the server's version goes into
                // its own key above.
                e.putString("apkversion", "");
                // parseBoolean is true only for "true" in any case; any other text or null stores
                // false.
                e.putBoolean("stopbranch", Boolean.parseBoolean(branchstop));
                e.putBoolean("isGpsBranch", branchBean.isIsgpsbranch());
                e.putInt("gpsRadius", branchBean.getGpsradius());
                e.putInt("gpsinterval", branchBean.getGps_interval());
                e.putString("gate_no_branches", branchBean.getGate_no_branches() + "");
                e.commit();

                // All four version values must be non-empty; otherwise they are shown as
                // "code|name - servercode|servername" and login stops.
                if ((versionCode.length() > 0 && versionName.length() > 0) &&
                        (apkversion.length() > 0 && versionname.length() > 0)) {
                    // Codes are compared as integers and names ignoring case, e.g. installed
                    // 42/"2.1" against server 42/"2.1" opens the menu; any difference shows the
                    // update prompt.
                    if ((Integer.parseInt(versionCode) == Integer.parseInt(apkversion)) &&
                            versionName.equalsIgnoreCase(versionname)) {
                        callMainMenu(serverdt, brmastid, versionname, username, brname);
                    } else {
                        showApkUpdatePopup(serverdt, brmastid, serverVersionName, username, brname);
                    }
                } else {
                    cm.showMessage(versionCode + "|" + versionName + " - " + apkversion + "|" + versionname);
                }
            } else {
                // The message shows both times so the user can see how far the scanner clock is
                // off.
                cm.showMessage(AppMessages.MISMATCHDATE + "\nScanner Date : " + startDate + "\nSystem Date : " + serverdt);
            }

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    @Override
    public void onDetailsRetrieved(Map<String, String> oemIdentifiers) {
        IniWriter writer = new IniWriter();

        String imei = null;
        String buildSerial = null;

        // Only the IMEI and build serial keys are taken; other keys are only logged.
        for (String key : oemIdentifiers.keySet()) {
            Log.i(TAG, "OEM Info | " + key + oemIdentifiers.get(key));
            switch (key) {
                case IMEI:
                    imei = oemIdentifiers.get(key);
                    break;
                case BUILD_SERIAL:
                    buildSerial = oemIdentifiers.get(key);
                    break;
            }
        }
        // A key absent from the map leaves its local null, so that field becomes null rather than
        // keeping its earlier value.
        imeiNo = imei;
        serialNo = buildSerial;
    }

    @Override
    public void onPermissionError(String e) {
        // OK sends the user to PermissionsActivity to grant OEM access; EXIT closes the screen.
        CustomDialog.showCustomDialog(
                this, CustomDialog.DialogType.WARN, getString(R.string.permissions_dialog_title),
                getString(R.string.permissions_dialog_message), "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestOemInfoPermissions();
                    }
                }, "EXIT",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }
        );
    }

    @Override
    public void onUnknownError(String e) {
        Log.e(TAG, "Unknown Error: " + e);

        // An unknown OEM error offers only OK, which closes the screen.
        CustomDialog.showCustomDialog(
                this, CustomDialog.DialogType.ERROR, getString(R.string.unknown_error_dialog_title),
                e,
                "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                },
                null,
                null
        );
    }

    private void requestOemInfoPermissions() {
        // The result comes back in onActivityResult under PERMISSION_ACTIVITY_RESULT_CODE.
        Intent intent = new Intent(this, PermissionsActivity.class);
        startActivityForResult(intent, PERMISSION_ACTIVITY_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data Intent are ignored, so the screen stays as it was.
        if (requestCode == PERMISSION_ACTIVITY_RESULT_CODE && data != null) {
            // A missing extra counts as not granted, because false is the default.
            boolean permissionsGranted = data.getBooleanExtra("permissions-granted-extra", false);
            if (permissionsGranted) {
                // After a grant the OEM providers are queried again, and their values arrive
                // through onDetailsRetrieved.
                new RetrieveOemInfo(this, CONTENT_PROVIDER_URIS, this).execute();
            } else {
                String statusCode = data.getStringExtra("permissions-status-code-extra");
                String extendedStatusCode = data.getStringExtra("permissions-extended-status-code-extra");

                // The dialog shows both status codes; RETRY relaunches PermissionsActivity with
                // the same request code, and QUIT closes the screen.
                CustomDialog.showCustomDialog(
                        this, CustomDialog.DialogType.ERROR, "Failed to Grant Permissions",
                        "Status Code: " + statusCode + " | \n\n Extended Status Code: " + extendedStatusCode,
                        "RETRY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(LoginActivity.this, PermissionsActivity.class);
                                startActivityForResult(intent, PERMISSION_ACTIVITY_RESULT_CODE);
                            }
                        },
                        "QUIT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionsHelper.onRequestPermissionsResult();
    }

    //This function is to call serial init TC26
    public void callTC26Permission() {
        // Starts the OEM provider query for serial and IMEI; results are delivered to
        // onDetailsRetrieved or an error callback, not returned here.
        new RetrieveOemInfo(ctx, CONTENT_PROVIDER_URIS, this).execute();
    }
}
