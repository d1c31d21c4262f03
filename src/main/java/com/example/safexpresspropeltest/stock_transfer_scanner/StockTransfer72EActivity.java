/*
 * Runs the stock-transfer receiving screen, where packets are scanned on a handheld scanner,
 * checked, saved to the local database and listed. On creation it reads the branch, user id and
 * stock-transfer type from the default shared preferences, then chains two server calls: the first
 * loads the user's own branch, the second loads the branch list for the spinner. A hardware
 * trigger starts the scan engine, and each decoded barcode reaches getBarcode and then
 * validateBarcode. If the barcode's waybill is not stored locally, its packet data is downloaded
 * first; then waybillValidation saves the packet through StockTransferCommon and redraws the list.
 * The local database is opened and closed around each query.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StockTransfer72EActivity extends Activity implements BarcodeListener {
    private TextView tvName, tvBranch, listCount, tvTo,tvIdentify;
    private Button btnext, btnRemove;
    private ListView list;
    private Spinner spin;
    private EditText edtBarCode;
    /**
     * recvdBy starts as the literal four-letter string "null", not a Java null, and is passed
     * unchanged into every saved scan record.
     */
    private String barCode, recvdBy = "null", formattedDate = "";
   private AlertDialog alertDialog, confirmDialog;
    private StDao dbo = null;
    private Context ctx;
    private CommonMethods cm;
    private StockTransferCommon stc;
    private StockTransferOprs stOprs;
    private int deviceOSVersion;

    /* Barcode scan engine variables */
    private boolean isC72Device=false, isC4050Device=false;
    /**
     * At most one of the two device objects is created, chosen by device model in
     * initScannerDevice; the matching boolean flag tells the start and stop methods which one to
     * drive.
     */
    private C72_C72E_V11_ScannerDevice c72Device;
    private C4050ScannerDevice c4050Device;
    private String deviceModel="", deviceName="";

    private HeaderNavigation headerNavigation;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_transfer_activity);
        try {
            // The soft keyboard stays hidden because barcodes arrive from the scan engine and are
            // written into edtBarCode in code.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ctx = StockTransfer72EActivity.this;
            stOprs=new StockTransferOprs(ctx);
            stc=new StockTransferCommon(ctx);
            headerNavigation =new HeaderNavigation(ctx);
            // These preferences are read before anything else uses them; stType limits every
            // scanned-list and count query on this screen to one transfer type.
            sp = PreferenceManager.getDefaultSharedPreferences(StockTransfer72EActivity.this);
            loginBranch = sp.getString("branch", "");
            userId = sp.getString("userid", "");
            stType = sp.getString("sttype", "");

            tvName = (TextView) findViewById(R.id.name);
            tvBranch = (TextView) findViewById(R.id.branch);
            listCount = (TextView) findViewById(R.id.listcount);
            spin = (Spinner) findViewById(R.id.spinnertobranck);
            edtBarCode = (EditText) findViewById(R.id.editscan);
            list = (ListView) findViewById(R.id.list);
            btnext = (Button) findViewById(R.id.btnext);
            tvTo = (TextView) findViewById(R.id.tvTo);
            // The label next to the spinner reads "From" because the spinner selects the source
            // branch, which is stored as fromBranchId.
            tvTo.setText("From");
            tvIdentify = (TextView) findViewById(R.id.tvIdentify);
            listCount.setText("Scan Total:");

            // Waybill and packet barcode lengths from saved settings
            cm = new CommonMethods(StockTransfer72EActivity.this);
            // Both lengths stay strings. A barcode passes when its length equals one of the
            // lengths listed in pkgsLength, e.g. a 12-digit scan passes with "10,12".
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");

            dbo = new StDao(StockTransfer72EActivity.this);

            try {
                // checking internet connection
                boolean isInternet = CheckNetworkState.isNetworkAvailable(StockTransfer72EActivity.this);
                // Without a connection the branch calls are skipped, so toBranchId stays null, and
                // every later save is refused by validateScannedPkgs with "Please select stock
                // transfer to branch".
                if (isInternet == true) {
                    // Starts the two-step chain: this call fills toBranchId and the user name, and
                    // its success handler calls callFromBranchApi to fill the spinner.
                    callToBranchApi(userId);
                } else {
                    cm.showMessage("Internet Connection Problem...");
                }

            } catch (Exception e) {
                cm.showMessage(e.toString());
            }

            btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the next screen with no extras attached to the intent.
                    Intent in = new Intent(ctx, RecievedBy_Acitivity.class);
                    startActivity(in);
                }
            });

            /** Remove button: asks to delete all scanned data if any exists */
            btnRemove = (Button)findViewById(R.id.btnDelete);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the scanned rows for stType from the database so the confirmation
                    // dialog appears only when at least one row exists; an empty list makes the
                    // button do nothing.
                    stOprs.openDb();
                    listarry.clear();
                    listarry = stOprs.getStockTransferScannedList(stType);
                    stOprs.closeDb();
                    if (listarry.size()>0){
                        showDeleteConfirmation();
                    }

                }
            });

            /* initializing scanner device */
            initScannerDevice();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Initializing scanner device */
    public void initScannerDevice(){
        try {
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();

            // Models are matched case-insensitively. A model that matches neither group leaves
            // both flags false, so the trigger keys and the resume and pause hooks do nothing on
            // that device.
            if( deviceModel.equalsIgnoreCase("hhg")  || deviceModel.equalsIgnoreCase("C72") ||
                    deviceModel.equalsIgnoreCase("C76") || deviceModel.equalsIgnoreCase("c72e") ){
                // C72 , C72E and C76 device

                c72Device = new C72_C72E_V11_ScannerDevice(ctx,this);
                isC72Device=true;

            } else if( deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4")
                    || deviceModel.equalsIgnoreCase("C4000")  ){
                // C4050 Device

                c4050Device = new C4050ScannerDevice(ctx,this);
                isC4050Device=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starting BarCode Scan Engine */
    public void startScanning(){
        try {
            if (isC72Device) c72Device.start();
            else if (isC4050Device){
                c4050Device.startScann();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stopping BarCode Scan Engine */
    public void  stopScanning(){
        try {
            if (isC72Device) c72Device.stop();
            else if (isC4050Device){
                // The C4050 path pauses the engine and then stops the scan, while the C72 path
                // needs only stop().
                c4050Device.onPause();
                c4050Device.stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** BarcodeListener Interface method implementing class */
    @Override
    public void getBarcode(final String barcode) {
        // A null barcode, an empty barcode, or the string "fail" in any letter case counts as a
        // failed read and only plays the mismatch sound.
        if(barcode!=null && barcode.length()>0 && !barcode.equalsIgnoreCase("fail") ){
            edtBarCode.setText(barcode);
            validateBarcode(barcode);
        } else {
            cm.playPacketMismatchSound();
        }
    }

    /** Hardware Trigger button listener for HHG devices */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On its first press, any of the listed trigger key codes or Enter starts a scan and the
        // event is consumed. Auto-repeat events, where getRepeatCount is above zero, and all other
        // keys go to the default handling.
        if( (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0 ){
            startScanning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the same keys stops the scan, so scanning lasts only while the trigger is held
        // down.
        if( (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0 ){
            stopScanning();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine is initialised on every resume and released in onPause, so the scanner is
        // held only while this screen is in the foreground.
        startTheScanEngine();
    }

    public void startTheScanEngine(){
        // The C4050 check comes first; the C72 engine is used only when the C4050 flag is false.
        if(isC4050Device && c4050Device!=null){
            c4050Device.initChainwayC4050Context();
        } else {
            if(isC72Device && c72Device!=null)
                c72Device.init_HHG();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTheScanEngine();
    }

    public void stopTheScanEngine(){
        if(isC4050Device && c4050Device!=null){
            c4050Device.onPause();
        } else {
            if(isC72Device && c72Device!=null)
                c72Device.close();
        }
    }

    /** New method for packet barcode validation */
    public void validateBarcode(String barCode){
        // Digits are checked first, then the length is checked against pkgsLength. For example, a
        // 12-digit scan passes with the setting "10,12", while an 11-digit scan gets the
        // waybill-mismatch toast and sound.
        if( !cm.isDigits(barCode) ) {//checking ASCII scanned data or not
            cm.showToast(AppMessages.WAYBILLMISMATCH);
            cm.playPacketMismatchSound();
        } else {
            if(  BasicValidation.lengthValidation(pkgsLength, barCode.length())  ){

                // When the barcode's waybill is not yet stored locally, its packets are downloaded
                // first and waybillValidation runs later in the success callback. Otherwise the
                // packet is validated at once against the stored data.
                String wb = cm.getWaybillFromBarcode(barCode);
                stOprs.openDb();
                if( !stOprs.isWaybillSavedAlready(wb) ){
                    callWaybillValidationApi(barCode);
                } else {
                    waybillValidation(barCode);
                }

                // The field is cleared as soon as the request is sent, without waiting for the
                // download; the callback clears it again when the response arrives.
                edtBarCode.setText("");
                stOprs.closeDb();

            } else {
                cm.showToast(AppMessages.WAYBILLMISMATCH);
                cm.playPacketMismatchSound();
            }
        }
    }

    /** This method asks for confirmation before deleting all scanned data. */
    public void showDeleteConfirmation() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertDialogBuilder.setMessage("Your all scanned data will be remove. " + "\n\n" + "Sure to remove data ?");
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes deletes all stock-transfer data and reloads the list, so the total drops
                    // to 0. It then re-enables the spinner, which branchManagement had locked, so
                    // a different source branch can be chosen.
                    stOprs.openDb();
                    stOprs.deleteStockTransferData();
                    stOprs.closeDb();
                    loadAdapter();
                    spin.setEnabled(true);
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                }
            });

            confirmDialog = alertDialogBuilder.create();
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String userName;
    private String userId = "";
    /**
     * pktCondval and pktCondition keep their starting values "0" and "Select" and are passed as
     * the packet condition with every save.
     */
    private String pktCondval = "0";
    private String pktCondition = "Select";
    private String loginBranch = "";

    private ArrayList<String> barcodeList = new ArrayList<String>();
    /**
     * listarry is replaced by a fresh list on each database load, so clear() only empties the old
     * list before it is swapped out.
     */
    private ArrayList<StockAdapterBean> listarry = new ArrayList<StockAdapterBean>();
    private ArrayList<Count_Pkt_waybillBean> listpkt = new ArrayList<Count_Pkt_waybillBean>();
    boolean isSelected = false;
    /**
     * toBranchId stays null until the first branch call succeeds, and fromBranchId stays null
     * until a spinner branch is chosen.
     */
    private String stType = "", toBranchId, fromBranchId, toBranchName, fromBranchName;

    private List<ToBrPojo> toBrList = null;
    private SharedPreferences sp = null;
    private String stockMode = "", se = "", wbLength = "", pkgsLength = "";

    /* Validates a scanned packet against stock and saves it locally. */
    public void waybillValidation( String barCode ){

        // The checks are repeated here because this method is also entered from the download
        // callback, not only from validateBarcode.
        if (!cm.isDigits(barCode) || !BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
            cm.showToast("wrong barcode scanned, please scann again...");
            cm.playPacketMismatchSound();
        } else {
            String waybill = cm.getWaybillFromBarcode(barCode);
            // Every scan from this screen is saved with stock mode "R". se starts as "NA", but
            // validateScannedPkgs saves "SE" instead when the packet is not in the downloaded
            // stock.
            stockMode = "R";
            se = "NA";
            String result = stc.validateScannedPkgs(barCode, toBranchId, fromBranchId, stType, pktCondval, pktCondition,
                    userId, toBranchName, recvdBy, fromBranchName, stockMode, se, waybill);

            // The result is compared case-insensitively with "success". Any other text, such as
            // the duplicate message or an exception's text, is shown as a toast with the mismatch
            // sound.
            if (result.equalsIgnoreCase("success")) {
                loadAdapter();
                cm.playSound();
                cm.showStockTransferMwlc(barCode);

            } else {
                cm.showToast(result);
                cm.playPacketMismatchSound();
            }

        }
    }

    /**
     * ====================== API Calling Methods ======================
     * */

    public void callWaybillValidationApi(final String barCode){

        String wb = cm.getWaybillFromBarcode(barCode);
        new StockTransferCommon(ctx).callWaybillValidationAndPkgsDownload(toBranchId, fromBranchId, wb,
                new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String response) {
                        // parseWaybillData returns an empty string when the server result is not
                        // "success" or parsing throws, so "" is reported as no response; any other
                        // non-success text is shown as it is.
                        if(response.equalsIgnoreCase("success")){
                            waybillValidation(barCode);
                        } else {
                            if( response.equalsIgnoreCase("") )
                                cm.showToast(AppMessages.NORESPONSE);
                            else
                                cm.showToast(response);

                            cm.playPacketMismatchSound();
                        }
                        edtBarCode.setText("");
                    }
                }
        );
    }

    public void callToBranchApi(final String uid){
        stc.callFromBranchApiST(uid, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                // The typed response was turned back into JSON in StockTransferCommon and is
                // parsed again here; FromBrRes.isUsable gates access to its fields.
                FromBrRes parsedResult = new Gson().fromJson(result, FromBrRes.class);
                if(FromBrRes.isUsable(parsedResult)){
                    if (parsedResult.getReseult().equalsIgnoreCase("success")) {
                        // Only the first output entry is read; it supplies the user name and this
                        // screen's own branch id and name.
                        userName = parsedResult.getOutput().get(0).getName();
                        toBranchId = parsedResult.getOutput().get(0).getMasterid();
                        toBranchName = parsedResult.getOutput().get(0).getBranchname();
                        tvName.setText("Name: " + userName);
                        tvBranch.setText("To Branch: " + toBranchName);
                        callFromBranchApi(toBranchId);

                    }  else {
                        cm.showToast(parsedResult.getMessage()+" "+parsedResult.getError());
                    }
                } else
                    cm.showToast("Api or Network issue, please try again...");
            }
        });
    }

    public void callFromBranchApi( final String masterId ){
        stc.callToBranchApiST(masterId, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                ToBrRes parsedResult = new Gson().fromJson(result, ToBrRes.class);
                if(parsedResult!=null){
                    // Putting the constant first keeps a null result field from throwing; a null
                    // result simply leads to the error toast.
                    if ("success".equalsIgnoreCase(parsedResult.getReseult())) {
                        parseToBrData(parsedResult);
                    }  else {
                        cm.showToast(parsedResult.getMessage()+" "+parsedResult.getError());
                    }
                } else
                    cm.showToast("Api or Network issue, please try again...");
            }
        });
    }

    public void parseToBrData(ToBrRes toBrRes) {

        // The branch list is loaded into the spinner first, then any saved scans are checked to
        // see whether an earlier branch choice should be restored.
        toBrList = toBrRes.getOutput();
        createBranchSpinner();
        loadAdapter();

        stOprs.openDb();
        listarry.clear();
        listarry = stOprs.getStockTransferScannedList(stType);
        stOprs.closeDb();

        // The saved spinner position is restored only when a position above 0 was stored and
        // scanned rows exist for stType. For example, a stored "3" selects list index 3, which is
        // the third server branch once the placeholder is counted, and locks the spinner.
        if (isBranchSelected() && listarry.size() > 0 ) {
            int branchKey = Integer.parseInt(sp.getString("tobrspinkey", "0"));
            spin.setSelection(branchKey);
            branchManagement(branchKey);
        }
    }

    public void createBranchSpinner(){

        ToBrPojo toBrPojo = new ToBrPojo();
        toBrPojo.setBookmastid("0");
        toBrPojo.setHubmastid("0");
        toBrPojo.setNm("SELECT YOUR BRANCH");//SET 'SELECT YOUR BRANCH' INDEX 0 INFRONT OF THE OTHER BRANCHES
        // The placeholder is inserted into the list taken from the response, so index 0 is always
        // "SELECT YOUR BRANCH" and server branches move up by one index.
        toBrList.add(0, toBrPojo);

        ToBrAdapter toBrAdapter = new ToBrAdapter(ctx, R.layout.spinner_row, toBrList);
        spin.setAdapter(toBrAdapter);
        spin.setSelected(false);
        // The selection is set to the placeholder before the listener is attached; position 0 is
        // ignored by the listener in any case.
        spin.setSelection(0, true);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is never stored. A real choice saves its position as a string,
                // for example "2", which parseToBrData and isBranchSelected read back later.
                if ( position != 0  ) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("tobrspinkey", position+""); //saving spinner key value
                    editor.commit();
                    branchManagement(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Returns false when the key is missing (it defaults to "0") or holds text that does not parse
     * as an integer.
     */
    public boolean isBranchSelected()
    {
        boolean flag = false;
        try {
            int branchKey = Integer.parseInt(sp.getString("tobrspinkey", "0"));
            if( branchKey > 0 ) flag = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    public void branchManagement(int position)
    {
        try {
            // position indexes toBrList with the placeholder included, which matches the spinner's
            // own positions.
            ToBrPojo toBrPojo = toBrList.get(position);
            fromBranchId = toBrList.get(position).getHubmastid();
            fromBranchId = toBrPojo.getHubmastid();
            fromBranchName = toBrPojo.getNm();
            // Locking the spinner fixes the source branch for the current batch; only the delete
            // confirmation unlocks it.
            spin.setEnabled(false);
            // Both branch ids and names are written to the default preferences in one commit.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            editor.putString("frombrid", fromBranchId);
            editor.putString("frombrname", fromBranchName);
            editor.putString("tobrid", toBranchId);
            editor.putString("tobrname", toBranchName);
            editor.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This method is for loading data into adapter here.
     */
    public void loadAdapter(){

        try {

            // The count label and the list are both limited to stType, so they describe the same
            // set of rows.
            listarry.clear();
            stOprs.openDb();
            int totalScanedPkgs = stOprs.getTotalStockTransferScannedCount(stType);
            listCount.setText("Scan Total: "+totalScanedPkgs);
            listarry = stOprs.getStockTransferScannedList(stType);
            stOprs.closeDb();
            // A new adapter is built on every reload rather than updating the old one.
            StockAdapter st = new StockAdapter(ctx, R.layout.barcodedetails, listarry, stType);
            list.setAdapter(st);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        int position = sharedPreferences.getInt("id", 0);

        listarry.get(position).getPackid();
        Bitmap photo = data.getExtras().getParcelable("data");
    }

    public void logout(View view)
    {
        NavigateTo navigateTo=new NavigateTo(ctx);
        // Logout is handed to NavigateTo; back closes only this screen.
        navigateTo.logout();
    }

    public void goback(View view){
        this.finish();
    }

}
