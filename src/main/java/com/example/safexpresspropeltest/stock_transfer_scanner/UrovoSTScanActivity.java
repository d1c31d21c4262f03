/*
 * Runs a stock-transfer scanning screen: one service call returns the user's name and destination
 * branch, and a second call, keyed by the returned master id, lists the source branches shown in a
 * spinner. Barcodes come either from the device scanner's broadcast, which is registered in
 * onResume and unregistered in onPause, or from tapping the text field, and both go to
 * waybillValidation. A waybill already in the local store is checked and saved against the chosen
 * branches; otherwise its packages are downloaded and the same check runs again. The branch choice
 * is kept in default shared preferences and restored when scans for the current stock type already
 * exist.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UrovoSTScanActivity extends Activity {

    /**
     * Fallback broadcast action, used when the scanner reports no action of its own in onResume.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    private String barcodeStr;
    private Vibrator mVibrator;
    private boolean isScaning = false;
    private int soundid;
    private SoundPool soundpool = null;
    private ScanManager mScanManager;
    private Context ctx;
    private String userId = "";
    private String userName;
    /**
     * The shown code never reassigns these three defaults, so every package check sends them
     * unchanged.
     */
    private String pktCondval = "0";
    private String pktCondition = "Select";
    private String recvdBy = "null";
    private String loginBranch = "";
    /**
     * Replaced, not refilled, by each read from the local store, so any adapter built from an
     * earlier list keeps the old instance.
     */
    private ArrayList<StockAdapterBean> listarry = new ArrayList<>();
    private CommonMethods cm;
    private StockTransferOprs stOprs;
    private AlertDialog alertDialog;
    boolean isSelected = false;
    private String stType = "";
    /**
     * Null until the second service call succeeds; after createBranchSpinner index 0 holds the
     * placeholder, so spinner positions match list indices one to one.
     */
    private List<ToBrPojo> toBrList = null;
    private SharedPreferences sp = null;
    private StockTransferCommon stc;

    // TO BRANCH
    private String toBranchId;
    private String toBranchName;
    // FROM BRANCH
    private String fromBranchId;
    private String fromBranchName;
    /**
     * Last all-digit code received from the scanner broadcast.
     */
    private String barCode;

    // XML views
    private TextView tvName,tvBranch,listCount,tvTo,tvIdentify;
    private Button btnext;
    private ListView list;
    private Spinner spin;
    private EditText edtBarCode;
    // XML views

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_transfer_activity);
        try {
            // Keeps the soft keyboard closed when the screen opens, since input is expected from
            // the hardware scanner.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            ctx = this;
            stOprs = new StockTransferOprs(ctx);
            stc = new StockTransferCommon(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            loginBranch = sp.getString("branch", "");
            userId = sp.getString("userid", "");
            // The stock-transfer type picks which scanned list and count the local store returns.
            stType = sp.getString("sttype", "");
            tvName = findViewById(R.id.name);
            tvBranch = findViewById(R.id.branch);
            listCount = findViewById(R.id.listcount);
            spin = findViewById(R.id.spinnertobranck);
            edtBarCode = findViewById(R.id.editscan);
            list = findViewById(R.id.list);
            btnext = findViewById(R.id.btnext);
            tvTo = findViewById(R.id.tvTo);
            tvIdentify = findViewById(R.id.tvIdentify);
            tvIdentify.setText("1");
            listCount.setText("Scan Total:");
            cm = new CommonMethods(ctx);
            try {
                // The branch calls only start with a network connection; without one the spinner
                // stays empty and fromBranchId stays null.
                if(CheckNetworkState.isNetworkAvailable(ctx)) {
                    callToBranchApi(userId);
                } else {
                    cm.showMessage("Internet Connection Problem...");
                }
            } catch (Exception e) {
                cm.showMessage(e.toString());
            }
            // The field starts unfocusable so a tap does not raise the keyboard; the first tap
            // makes it focusable, and a tap on non-empty text validates that text and clears the
            // field.
            edtBarCode.setFocusable(false);
            edtBarCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edtBarCode.setFocusableInTouchMode(true);
                    if(!edtBarCode.getText().toString().equalsIgnoreCase("")) {
                        String barCode = edtBarCode.getText().toString();
                        waybillValidation(barCode);
                        edtBarCode.setText("");
                    }
                }
            });
            btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the next screen without extras.
                    Intent returnIntent = new Intent(ctx,RecievedBy_Acitivity.class);
                    startActivity(returnIntent);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Lower-case hex string of the bytes, two digits per byte; null for null or empty input
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        try {
            for (int i = 0; i < src.length; i++) {
                // Masks the sign so negative bytes map to 0 to 255, for example -1 becomes "ff",
                // and 5 gives "5", which is padded to "05".
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Called on every onResume and paired with closeScanner in onPause, so the scanner is opened
     * only while the screen is in front. A failure here leaves mScanManager null, and onResume
     * then fails before registering the receiver.
     */
    private void initScan() {
        try {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode( 0);
            // One stream at a time; the scan beep is loaded from a file on the device.
            soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
            soundid = soundpool.load("/etc/Scan_new.ogg", 1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops decoding and closes the scanner so the device is released while the screen is
        // paused.
        if(mScanManager != null) {
            mScanManager.stopDecode();
            isScaning = false;
            mScanManager.closeScanner();
        }
        if(soundpool != null) {
            soundpool.release();
            // Cleared so the next initScan builds a new pool.
            soundpool = null;
        }
        try {
            // Throws IllegalArgumentException when the receiver was never registered, for example
            // when onResume failed before registerReceiver; that case is caught.
            unregisterReceiver(mScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            initScan();
            IntentFilter filter = new IntentFilter();
            // scanner parameter ids; the first value is the broadcast action to listen for
            int[] idbuf = new int[]{ 200000, 200002 };
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // A null array, a null first entry or an empty first entry falls back to SCAN_ACTION.
            if(value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                isScaning = false;
                // Sound and a 100 ms vibration confirm the read before the code is checked.
                soundpool.play(soundid, 1, 1, 0, 0, 1);
                mVibrator.vibrate(100);
                byte[] barcode = intent.getByteArrayExtra("barcode");
                int barocodelen = intent.getIntExtra("length", 0);
                byte temp = intent.getByteExtra("barcodeType", (byte) 0);
                Log.i("debug", "----codetype--" + temp);
                // Only the first length bytes form the code, decoded with the platform default
                // charset.
                barcodeStr = new String(barcode, 0, barocodelen);
                edtBarCode.setText(barcodeStr);
                edtBarCode.setText(barcodeStr);
                // Only all-digit codes go on to validation; "12A3", for example, is shown as
                // invalid and plays the mismatch sound.
                if(barcodeStr.matches("[0-9]+")) {
                    barCode = edtBarCode.getText().toString();
                    waybillValidation(barCode);
                } else {
                	cm.showMessage("Invalid barcode scanned. please scan again : "+barcodeStr);
                    cm.playPacketMismatchSound();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1 opens the scanner settings activity in a new task, and item 2 shows the app
        // version as "V" followed by the version name.
        switch(item.getItemId()) {
            case 1:
                try {
                    Intent settings = new Intent("android.intent.action.SCANNER_SETTINGS");
                    settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settings);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                PackageManager pm = getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                    String strText = "V" + pi.versionName;
                    Toast.makeText(this, strText, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the user id through callFromBranchApiST and reads only the first output entry as the
     * user's name and destination branch. It then chains to callFromBranchApi with that entry's
     * master id, so the branch list is requested only after this call succeeds.
     */
    public void callToBranchApi(String userid) {
        stc.callFromBranchApiST(userid, new DataCallbackVolley() {
            @Override
            public void onSuccess(String response) {
                Gson g = new Gson();
                FromBrRes fromBrRes = g.fromJson(response, FromBrRes.class);
                if(FromBrRes.isUsable(fromBrRes)) {
                    if (fromBrRes.getReseult().equalsIgnoreCase("success")) {
                        userName = fromBrRes.getOutput().get(0).getName();
                        toBranchId = fromBrRes.getOutput().get(0).getMasterid();
                        toBranchName = fromBrRes.getOutput().get(0).getBranchname();
                        tvName.setText("Name: " + userName);
                        tvBranch.setText("To Branch: " + toBranchName);
                        callFromBranchApi(toBranchId);
                    } else {
                        cm.showToast(fromBrRes.getMessage() + " " + fromBrRes.getError());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }

        });
    }

    /**
     * Fetches the branch list for the master id through callToBranchApiST and hands it to
     * parseToBrData on success.
     */
    public void callFromBranchApi(String masterid) {
        stc.callToBranchApiST(masterid, new DataCallbackVolley() {
            @Override
            public void onSuccess(String response) {
                Gson g = new Gson();
                ToBrRes toBrRes = g.fromJson(response, ToBrRes.class);
                if(toBrRes != null) {
                    // Putting the constant first sends a null result to the message branch instead
                    // of throwing.
                    if ("success".equalsIgnoreCase(toBrRes.getReseult())) {
                        parseToBrData(toBrRes);
                    } else {
                        cm.showToast(toBrRes.getMessage() + " " + toBrRes.getError());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * Builds the spinner first, then shows the scanned list and total. If a branch position was
     * saved earlier and scans already exist for this type, it reselects that position and locks
     * the spinner again through branchManagement.
     */
    public void parseToBrData(ToBrRes toBrRes) {
        toBrList = toBrRes.getOutput();
        createBranchSpinner();
        loadAdapter();
        stOprs.openDb();
        listarry.clear();
        listarry = stOprs.getStockTransferScannedList(stType);
        stOprs.closeDb();
        if(isBranchSelected() && listarry.size() > 0) {
            // The saved value is an index into the list including the placeholder, so 3 means the
            // third real branch.
            int tobrpos = Integer.parseInt(sp.getString("frombrspinkey", "0"));
            spin.setSelection(tobrpos);
            branchManagement(tobrpos);
        }
    }

    public void createBranchSpinner() {
        // Placeholder with ids "0" is put at index 0, which moves every real branch down one
        // place.
        ToBrPojo toBrPojo = new ToBrPojo();
        toBrPojo.setBookmastid("0");
        toBrPojo.setHubmastid("0");
        toBrPojo.setNm("SELECT YOUR BRANCH");
        toBrList.add(0,toBrPojo);
        ToBrAdapter toBrAdapter = new ToBrAdapter(ctx,R.layout.spinner_row,toBrList);
        spin.setAdapter(toBrAdapter);
        spin.setSelected(false);
        spin.setSelection(0, true);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder saves nothing, so isBranchSelected stays false until a
                // real branch is picked.
                if(position != 0) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("frombrspinkey", "" + position);
                    // commit writes synchronously, so the position is stored before
                    // branchManagement runs.
                    edit.commit();
                    branchManagement(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Any saved position above 0 counts as a choice; a missing key reads as "0", and unparsable
     * text is caught and also gives false.
     */
    public boolean isBranchSelected() {
        boolean isBrSelected = false;
        try {
            int selbrpos = Integer.parseInt(sp.getString("frombrspinkey", "0"));
            if(selbrpos > 0) {
                isBrSelected = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return isBrSelected;
    }
    /**
     * Takes the hub id and name of the chosen entry as the from-branch and saves both branches to
     * preferences. The spinner is then disabled, so the branch stays fixed for the rest of the
     * screen's life.
     */
    public void branchManagement(int position) {
        try {
            // A position outside the list throws, is caught, and leaves the fields and preferences
            // unchanged.
            ToBrPojo toBrPojo = toBrList.get(position);
            toBrList.get(position).getHubmastid();
            fromBranchId = toBrPojo.getHubmastid();
            fromBranchName = toBrPojo.getNm();
            spin.setEnabled(false);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("frombrid", fromBranchId);
            edit.putString("frombrname", fromBranchName);
            // The destination values come from the first service call, which completes before the
            // spinner exists.
            edit.putString("tobrid", toBranchId);
            edit.putString("tobrname", toBranchName);
            edit.commit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void waybillValidation(String barcode) {
        // A code of four digits or fewer has no waybill part and is refused.
        if(cm.isDigits(barcode) && barcode.length() > 4) {
            // The local store is opened here and closed after either path below.
            String waybill = cm.getWaybillFromBarcode(barcode);
            stOprs.openDb();
            // A waybill whose packages are already stored is checked locally; any other waybill
            // goes through the service first.
            boolean isWbno = stOprs.isWaybillSavedAlready(waybill);
            if(isWbno) {
                // Sends the scanned code with both branches, the type, the fixed condition values
                // and the user, and receives "success" or a message to show.
                String res = stc.validateScannedPkgs(barcode,toBranchId,fromBranchId,stType,pktCondval,
                        pktCondition,userId,toBranchName,recvdBy,
                        fromBranchName,"R","NA",waybill);
                if(res.equalsIgnoreCase("success")) {
                    cm.playSound();
                } else {
                    cm.showToast(res);
                    cm.playPacketMismatchSound();
                }
                // The list and total are reread after both accepted and refused packages.
                loadAdapter();
            } else {
                // Asynchronous; its success callback calls waybillValidation again, and that
                // second pass takes the local path if the download stored the waybill.
                callWaybillValidationApi(barcode);
            }
            stOprs.closeDb();
        } else {
            cm.showToast("wrong barcode scanned, please scann again...");
            cm.playPacketMismatchSound();
        }
    }
    public void callWaybillValidationApi(final String barcode) {
        // The waybill sent is the first eight characters, so 123456780001 sends 12345678. A code
        // shorter than eight characters is sent whole.
        String waybill = barcode.length() > 8 ? barcode.substring(0,8) : barcode;
        // A new helper is made for each call.
        StockTransferCommon cmn = new StockTransferCommon(ctx);
        cmn.callWaybillValidationAndPkgsDownload(toBranchId,fromBranchId,waybill, new DataCallbackVolley() {
            @Override
            public void onSuccess(String response) {
                // "success" runs validation again with the full code. An empty reply shows the
                // no-response message, other text is shown as is, and both failures play the
                // mismatch sound.
                if(response.equalsIgnoreCase("success")) {
                    waybillValidation(barcode);
                } else {
                    if(response.equalsIgnoreCase("")) {
                        cm.showToast(AppMessages.NORESPONSE);
                    } else {
                        cm.showToast(response);
                    }
                    cm.playPacketMismatchSound();
                }
            }
        });
    }
    /**
     * Rereads the total and the scanned rows for the current type, and builds a new adapter on
     * each call.
     */
    public void loadAdapter() {
        try {
            listarry.clear();
            stOprs.openDb();
            int totPkgCount = stOprs.getTotalStockTransferScannedCount(stType);
            // The total comes from the count query, not from the size of the row list.
            listCount.setText("Scan Total: " + totPkgCount);
            listarry = stOprs.getStockTransferScannedList(stType);
            stOprs.closeDb();
            StockAdapter adp = new StockAdapter(ctx, R.layout.barcodedetails, listarry,stType);
            list.setAdapter(adp);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list position saved under "id", the package id at that position, and the bitmap in
     * the "data" extra. It needs non-null result data and a position within listarry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        int position = sp.getInt("id", 0);
        String wbno = listarry.get(position).getPackid();
        Bitmap bitmap;
        bitmap = data.getExtras().getParcelable("data");
    }

    /**
     * The View parameter matches the signature used for layout click handlers; logout is handled
     * by NavigateTo.
     */
    public void logout(View v) {
        NavigateTo nt = new NavigateTo(ctx);
        nt.logout();
    }
    public void goback(View v) {
        // Closes this screen and returns to the one below it.
        finish();
    }
}
