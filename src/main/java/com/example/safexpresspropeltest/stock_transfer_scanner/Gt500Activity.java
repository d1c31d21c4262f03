/*
 * Runs the stock transfer scanning screen. It reads user, branch and code-length settings from
 * shared preferences, opens the device barcode reader, then fetches the sender branch and the list
 * of destination branches in two chained background tasks. Codes from the hardware reader or typed
 * into the scan field go through waybillValidation. That method checks the local store and either
 * validates the package there or asks the server first and retries. Each successful scan reloads
 * the count and list of scanned records for the current transfer type. The destination branch must
 * be picked in the spinner before toBranchId and toBranchName hold a value.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screen state shared by the scan path, the branch tasks and the spinner callbacks; all
 * of it runs on the main thread except the two doInBackground calls.
 */
public class Gt500Activity extends Activity {

    private static final String ACTION_PASTE = "android.textview.action.paste";
    private EditText mCmdArea, mCmdArea2, mReception;
    private Button mBtnClear, mBtnGetRevision, mBtnOpenClose, mBtnSetDefault, mBtnEnable, mBtnDisable, mBtnSend, mBtnSend2, btnext;
    private BarCodeManager mBarCode;
    private static final String TAG = "BarCodeActivity";
    private TextView mTxMode;
    private static final int DEFAULT_BUADRATE = 9600;
    private BarCodeManager.OnBarCodeReceivedListener mListener;
    private CommonMethods cm,cmm;
    private String userId = "";
    private TextView tvName,tvBranch;
    private String userName;
    private String fromBranchId;
    private String fromBranchName;
    /**
     * Package condition defaults; they are passed unchanged to validateScannedPkgs with every
     * scan.
     */
    private String pktCondval = "0";
    private String pktCondition = "Select";
    private Spinner spin;
    private EditText edtBarCode;
    /**
     * The literal text "null", not a null reference, is what validateScannedPkgs receives as the
     * receiver.
     */
    private String recvdBy = "null";
    private String formattedDate = "";
    private String barCode;
    private StDao dbo = null;
    private Context ctx;
    private String loginBranch = "";
    private ArrayList barcodeList = new ArrayList();
    private ListView list;
    /**
     * Rebuilt by loadAdapter and by ToBranchTask from the scanned records of the current stType.
     */
    private ArrayList<StockAdapterBean> listarry = new ArrayList<StockAdapterBean>();
    private TextView listCount, tvTo, tvIdentify;
    private ArrayList<Count_Pkt_waybillBean> listpkt = new ArrayList<Count_Pkt_waybillBean>();
    private AlertDialog alertDialog;
    boolean isSelected = false;
    /**
     * Stays null until ToBranchTask parses a successful response; createBranchSpinner and
     * branchManagement need it set.
     */
    private List<ToBrPojo> toBrList=null;
    private String toBranchId;
    private String toBranchName;
    private SharedPreferences sp=null;
    private StockTransferOprs stOprs;
    private StockTransferCommon stc;
    /**
     * Transfer type from preference "sttype"; it filters both the scanned count and the scanned
     * list.
     */
    private String stType="";
    /**
     * Raw length settings; pkgsLength is what the scan checks compare code lengths against.
     */
    private String wbLength="",pkgsLength="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.stock_transfer_activity);
     // Any exception during setup is only printed, so later steps in the block are skipped and the
     // screen stays partly initialised.
     try
     {
         ctx = this;
         cmm = new CommonMethods(ctx);
         wbLength = cmm.getSpData("wb_length");
         pkgsLength = cmm.getSpData("pkgs_length");
         stOprs = new StockTransferOprs(ctx);
         stc = new StockTransferCommon(ctx);
         sp = PreferenceManager.getDefaultSharedPreferences(this);
         loginBranch = sp.getString("branch", "");
         userId = sp.getString("userid", "");
         stType = sp.getString("sttype", "");

         tvName = (TextView) findViewById(R.id.name);
         tvBranch = (TextView) findViewById(R.id.branch);
         listCount = (TextView) findViewById(R.id.listcount);
         spin = (Spinner) findViewById(R.id.spinnertobranck);
         edtBarCode = (EditText) findViewById(R.id.editscan);
         list = (ListView) findViewById(R.id.list);

         tvIdentify = (TextView) findViewById(R.id.tvIdentify);
         tvIdentify.setText("1");
         btnext = (Button) findViewById(R.id.btnext);
         listCount.setText("Scan Total:");

         uploadDetails();
         cm = new CommonMethods(this);
         dbo = new StDao(this);
         mBarCode = (BarCodeManager) getSystemService("barcode");
         openBCR();
         // Without a network the branch tasks never run, so toBrList stays null and no destination
         // can be chosen.
         if (CheckNetworkState.isNetworkAvailable(this)) {
             new FromBranchTask().execute();
         } else {
             cm.showMessage("Internet Connection Problem...");
         }


         // Starting unfocusable keeps the keyboard closed; the first tap makes the field
         // touch-focusable, and a later tap with text in it submits that text and clears the
         // field.
         edtBarCode.setFocusable(false);
         edtBarCode.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 edtBarCode.setFocusableInTouchMode(true);

                 if (!edtBarCode.getText().toString().equalsIgnoreCase("")) {
                     String wb = edtBarCode.getText().toString();
                     waybillValidation(wb);
                     edtBarCode.setText("");
                 }
             }
         });


         // Starts the next screen without finishing this one, so it stays on the back stack.
         btnext.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent i = new Intent(Gt500Activity.this, RecievedBy_Acitivity.class);
                 startActivity(i);
             }
         });
        }catch (Exception e){e.printStackTrace();}

    }


    /**
     * Accepts only all-digit codes of an allowed length; on failure it shows a toast and plays the
     * mismatch sound.
     */
    public void waybillValidation(String value){

        // A length passes when it equals one of the lengths listed in the stored pkgs_length
        // text. With "12,14", a 12-digit or 14-digit code is accepted here.
        if(cm.isDigits(value) && BasicValidation.lengthValidation(pkgsLength, value.length()))
        {
            // The waybill is derived from the package code by CommonMethods and is the key for the
            // local lookup.
            String wb = cm.getWaybillFromBarcode(value);

            // The store is opened before the lookup and closed after both branches, including when
            // the server call is only queued.
            stOprs.openDb();
            if(stOprs.isWaybillSavedAlready(wb)) {
                // The result must equal "success", ignoring case; any other text is shown to the
                // user as the reason for rejection.
                String res = stc.validateScannedPkgs(value, toBranchId, fromBranchId, stType, pktCondval, pktCondition, userId, toBranchName, recvdBy, fromBranchName, "R","NA",wb);
                if (res.equalsIgnoreCase("success"))
                {
                    loadAdapter();
                    cm.playSound();
                } else {
                    cm.showToast(res);
                    cm.playPacketMismatchSound();
                }
            }else {
                // Unknown waybills go to the server; that call returns at once and its callback
                // runs later, after closeDb below.
                callWaybillValidationApi(value);
            }
            stOprs.closeDb();
        }else {
            cm.showToast("wrong barcode scanned, please scann again...");
            cm.playPacketMismatchSound();
        }
    }


    /**
     * Asks StockTransferCommon to validate the waybill against the selected branches and download
     * its packages; pkgCode is final so the callback can reuse it.
     */
    public void callWaybillValidationApi(final String pkgCode) {
        String wb = cmm.getWaybillFromBarcode(pkgCode);

        StockTransferCommon st = new StockTransferCommon(ctx);

        st.callWaybillValidationAndPkgsDownload(toBranchId,fromBranchId,wb,new DataCallbackVolley() {
            @Override
            public void onSuccess(String data)
            {
                // On "success" the same package code is sent through waybillValidation again, so
                // it takes the local path if the waybill is now stored. An empty reply shows the
                // no-response message, and any other reply is shown as is.
                if(data.equalsIgnoreCase("success")){
                    waybillValidation(pkgCode);
                }else {
                    if(data.equalsIgnoreCase("")){cm.showToast(AppMessages.NORESPONSE);}
                    else {cm.showToast(data);}
                    cm.playPacketMismatchSound();                }
            }
        });
    }



    public void uploadDetails() {
        {

        }
    }

    /**
     * Returns early when the reader was never obtained; the listener is removed before close so no
     * code arrives after release.
     */
    public void closeBCR() {
        if (mBarCode == null) {
            return;
        }
        mBarCode.removeListener(mListener);
        mBarCode.close();
    }


    /**
     * A failed or throwing open() is only logged, and the listener below is registered whether or
     * not the reader opened.
     */
    public void openBCR() {
        try {
            if (mBarCode.open()) {
                mBarCode.getBarCodeReaderType();
            }
        } catch (Exception ex) {
            Log.d(TAG, "ex: "+ex.getMessage());
        };

        mListener = new BarCodeManager.OnBarCodeReceivedListener() {
            @Override
            public void OnBarCodeReceived(String code) {
                try
                {
                    // Readers reporting API version 20 or higher hand the code to this screen;
                    // lower versions use the reader's own focus-view delivery.
                    if(mBarCode.getAPIVersion() >= 20)
                    {
                        if(code != null)
                        {
                            // The code is shown in the scan field and stays there, unlike the tap
                            // path, which clears it.
                            edtBarCode.setText(code);

                            // Length is checked here before the call, and waybillValidation checks
                            // length and digits again.
                            if(BasicValidation.lengthValidation(pkgsLength, code.length()))
                                {
                                    waybillValidation(code);
                                }else {
                                cm.playPacketMismatchSound();
                            }

                        }else cm.playPacketMismatchSound();
                    }
                    else
                    {
                        // older API versions: hand the code to the focused view
                        mBarCode.setBarCodeToFocusView(code);
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions from a scan are logged only, so a failing scan gives no sound or
                    // toast.
                    Log.d(TAG, "OnBarCodeReceived ex: "+ex.getMessage());
                }
            }
        };
        mBarCode.addListener(mListener);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // Releases the reader after the activity is destroyed so the listener cannot call into a
        // dead screen.
        closeBCR();
    }

    /**
     * Writes len bytes from offset as two uppercase hex digits each, padding values below 16 with
     * a leading zero; bytes {0x0A, 0xFF} give "0AFF". offset+len must not pass the array end.
     */
    private String hexToString(byte[] buf, int len, int offset) {
        StringBuffer sb = new StringBuffer(len * 2);
        String s ;

        for(int i = offset; i < offset+len; i++) {
            if ((buf[i] & 0xFF) < 16)
                sb.append("0");
            s = Integer.toString(((int)buf[i]) & 0xFF, 16).toUpperCase();
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Parses hex text two characters at a time into bytes. With an odd length the last character
     * is padded with a leading '0', so "ABC" gives {0xAB, 0x0C}. A non-hex character makes
     * parseInt throw.
     */
    private byte[] stringToHex(String strHex)
    {
        int nLen = strHex.length();
        byte[] strBuf = strHex.getBytes();
        byte[] hexBuf = new byte[2];
        byte[] Buf;
        String conString;

        if (strHex.length() % 2 == 0)
            Buf = new byte[(strHex.length() / 2)];
        else
            Buf = new byte[(strHex.length() / 2 + 1)];

        for (int k = 0, i = 0; i < nLen; k++, i+=2) {
            if ((i+1) < strBuf.length) {
                hexBuf[0] = strBuf[i];
                hexBuf[1] = strBuf[i+1];
            }
            else if (i < strBuf.length) {
                hexBuf[0] = (byte)'0';
                hexBuf[1] = strBuf[i];
            }

            conString = new String(hexBuf);
            Buf[k] = (byte)Integer.parseInt(conString, 16);
        }
        return Buf;
    }

    /**
     * Sends the command bytes and returns true only when the reply's first byte is 0x01; any
     * exception is logged and false is returned.
     */
    private boolean getDecoderRevision(){

        byte  ret = 0x00;
        boolean bTest = false;

        if (mBarCode == null) return bTest;

        try
        {
            // Get decoder revision
            byte[] buf = {(byte)0xA3, 0x00};
            byte[] response = mBarCode.transreceive(buf);
            if ((response != null) && (response[0] == 0x01)) bTest = true;
            if ((response != null) && (response.length > 2)) {
                // Bytes after the first are read as text, logged and also sent to the focused
                // view.
                String str = new String(response, 1, response.length - 1);
                Log.d(TAG, "<<< Revision= " + str);
                mBarCode.setBarCodeToFocusView(str);
            }
            if (bTest == false && response.length >= 2)
            {
                // On failure, the second reply byte is logged as the error code.
                ret = response[1];
                Log.d(TAG, "error code = " + ret);
            }
            Log.d(TAG, "Cmd test " + ((bTest == true) ? "OK" : "NG"));
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getDecoderRevision(): " + ex.getMessage());
        }

        return bTest;
    }



    /**
     * Same pattern as getDecoderRevision, but it logs the whole reply as hex instead of pushing
     * text to a view.
     */
    private boolean cmdTest2(){
        byte  ret = 0x00;
        boolean bTest = false;

        if (mBarCode == null) return bTest;

        try
        {
            byte[] buf = {(byte)0xC6, 0x08, (byte)0xFF, (byte)0xEB, 0x01};
            byte[] response = mBarCode.transreceive(buf);
            if ((response != null) && (response[0] == 0x01)) bTest = true;
            if ((response != null) && (response.length > 1)) {
                String str = hexToString(response, response.length, 0);
                Log.d(TAG, "<<< RES= " + str);
            }
            if (bTest == false && response.length >= 2)
            {
                ret = response[1];
                Log.d(TAG, "error code = " + ret);
            }
            Log.d(TAG, "cmdTest2 " + ((bTest == true) ? "OK" : "NG"));
        }
        catch (Exception ex)
        {
            Log.e(TAG, "cmdTest2(): " + ex.getMessage());
        }
        return bTest;
    }



    /**
     * Reads the count and the records for the same stType in one open/close of the store, then
     * builds a new adapter over the returned list. On an exception the old list stays on screen.
     */
    public void loadAdapter() {
        try {
            // Empties the list the current adapter holds before the field is pointed at the
            // freshly read list.
            listarry.clear();
            stOprs.openDb();
            int  cnt = stOprs.getTotalStockTransferScannedCount(stType);
            listCount.setText("Scan Total: "+cnt);
            listarry = stOprs.getStockTransferScannedList(stType);
            stOprs.closeDb();
            StockAdapter adapter = new StockAdapter(Gt500Activity.this, R.layout.barcodedetails, listarry,stType);
            list.setAdapter(adapter);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(Gt500Activity.this);

        int position = sharedPreferences.getInt("id", 0);
        listarry.get(position).getPackid();
        Bitmap photo = data.getExtras().getParcelable("data");
    }

    /**
     * After the default back handling, StockMainActivity is started explicitly and this screen is
     * finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Gt500Activity.this, StockMainActivity.class);
        startActivity(i);
        finish();

    }

    public void logout(View v) {
        NavigateTo nav = new NavigateTo(this);
        nav.logout();

    }

    /**
     * Only finishes this screen; unlike the back key, it does not start StockMainActivity.
     */
    public void goback(View v) {
        finish();
    }

    /**
     * Puts a placeholder with both ids "0" at index 0, so spinner position N is toBrList entry N
     * and real branches start at 1. It needs toBrList already set by ToBranchTask.
     */
    public void createBranchSpinner()
    {
        ToBrPojo obj2 = new ToBrPojo();
        obj2.setBookmastid("0");
        obj2.setHubmastid("0");
        obj2.setNm("SELECT YOUR BRANCH");
        toBrList.add(0, obj2);

        ToBrAdapter adap = new ToBrAdapter(ctx, R.layout.spinner_row, toBrList);
        spin.setAdapter(adap);
        spin.setSelected(false);
        spin.setSelection(0, true);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long row) {
                // The placeholder at position 0 is ignored; any other position is saved as text
                // under "frombrspinkey" before the branch fields are set.
                if (pos != 0) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("frombrspinkey", pos + "");
                    editor.commit();
                    branchManagement(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True only when the saved position parses to a number above 0; unparseable text is printed
     * and gives false.
     */
    public boolean isBranchSelected()
    {
        boolean flg=false;
        try
        {
            int pos=Integer.parseInt(sp.getString("frombrspinkey", "0"));
            if(pos>0) {
                flg=true;
            }
        } catch (Exception e) {e.printStackTrace();}

        return flg;
    }


    /**
     * pos indexes toBrList including the placeholder; the destination id comes from the hubmastid
     * of that entry.
     */
    public void branchManagement(int pos) {
        try {
            ToBrPojo pojo = toBrList.get(pos);
            ToBrPojo pojo1 = toBrList.get(pos);
            String hubId = pojo1.getHubmastid();
            toBranchId = pojo.getHubmastid();
            toBranchName = pojo.getNm();

            // Locks the spinner, so the destination cannot be changed for the rest of this
            // screen's life.
            spin.setEnabled(false);
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Stores the sender and destination ids and names for the screens that follow;
            // fromBranchId is whatever FromBranchTask set, possibly still unset.
            editor.putString("frombrid", fromBranchId);
            editor.putString("frombrname", fromBranchName);
            editor.putString("tobrid", toBranchId);
            editor.putString("tobrname", toBranchName);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First of the two chained requests; its URL is built when the task object is created, using
     * userId read in onCreate.
     */
    private class FromBranchTask extends AsyncTask {
        ProgressDialog pd=null;
        String fromBranchData="";
        String fromBranchUrl = ApplicationApi.url + "branchid?userid="+userId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Gt500Activity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setTitle("Processing");
            pd.setMessage("Processing data, please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            HttpServiceCall h = new HttpServiceCall();
            fromBranchData = h.callGetApi(fromBranchUrl);


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                com.google.gson.Gson gson = new  com.google.gson.Gson();

                // A substring match on "success" decides whether to parse; only the first output
                // entry sets the user name and sender branch.
                if (fromBranchData.contains("success")) {
                    FromBrRes fromData = gson.fromJson(fromBranchData, FromBrRes.class);
                    userName  = fromData.getOutput().get(0).getName();
                    fromBranchId  = fromData.getOutput().get(0).getMasterid();
                    fromBranchName  = fromData.getOutput().get(0).getBranchname();
                    tvName.setText("Name: "+ userName );
                    tvBranch.setText("From Branch: "+ fromBranchName);
                }
                // The destination task starts even when this response failed. It is created here
                // because its URL reads fromBranchId at construction.
                ToBranchTask toBranchTask = new ToBranchTask();
                toBranchTask.execute();
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Loads the destination branches for fromBranchId, fills the spinner and the scanned list.
     */
    public class ToBranchTask extends AsyncTask {
         ProgressDialog pd=null;
        String toBranchData="";
        String toBranchUrl = ApplicationApi.url + "tobranchid?masterid="+fromBranchId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Gt500Activity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setTitle("Processing");
            pd.setMessage("Processing data, please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            HttpServiceCall h = new HttpServiceCall();
            toBranchData = h.callGetApi(toBranchUrl);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (toBranchData.contains("success"))
            {
                Gson gson = new Gson();
                ToBrRes toBranchRes = gson.fromJson(toBranchData, ToBrRes.class);
                toBrList = toBranchRes.getOutput();
                createBranchSpinner();
                loadAdapter();

                // Reads the scanned records again to decide whether to restore the previous
                // destination.
                stOprs.openDb();
                listarry.clear();
                listarry = stOprs.getStockTransferScannedList(stType);
                stOprs.closeDb();

                // The saved position is restored only when one was stored and scanned records
                // exist; it assumes the branch list order is unchanged since it was saved. With a
                // saved "3" and two records, entry 3 is selected and its ids set.
                if(isBranchSelected() && listarry.size()>0)
                {
                    int pos = Integer.parseInt(sp.getString("frombrspinkey", "0"));
                    spin.setSelection(pos);
                    // Called directly so the destination fields are set now, without waiting for
                    // the spinner listener.
                    branchManagement(pos);
                }
            }
        }
    }
}
