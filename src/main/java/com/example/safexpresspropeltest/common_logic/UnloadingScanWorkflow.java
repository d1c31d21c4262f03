/*
 * Handles unloading-tally scanning. A booking or route API download stores the tally's expected
 * packages and its manifest total in the local database, and each scanned package is then checked
 * against those rows and saved as either a matched scan or an excess scan. The download callbacks
 * set the shared fields tally, branch and tallyType, and getScannedPackages fills mydata. When
 * mydata is empty, a scan goes through a confirmation dialog that picks a handler by tallyType,
 * calls a confirmation service and recreates the activity. An optional GPS path saves a scan only
 * when the handset is within the branch radius of the vehicle.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.DistanceCalculator;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.local_loading.LocalLoadingWorkflow;
import com.example.safexpresspropeltest.model.BULTPkgBean;
import com.example.safexpresspropeltest.model.BULTPkgsRequest;
import com.example.safexpresspropeltest.model.BULTPkgsRes;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingOprs;
import com.example.safexpresspropeltest.proscan_delivery_loading.DeliveryLoadingWorkflow;
import com.example.safexpresspropeltest.proscan_delivery_unloading.DeliveryUnloadingWorkflow;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UnloadingScanWorkflow
{
    private SharedPreferences sp;
    public Context ctx=null;
    private RetroFitApiCaller retroFitApiCaller;
    public CommonMethods cm=null;
    public MyDao db = null;
    public Calendar c;
    public SimpleDateFormat df;
    public String formattedDate = "";
    public String tally = "";
    public String branch = "";
    public String tallyType = "";
    public String ruteTotalStr = "";
    public String pkgData = "";
    private ProscanApplication pa = null;
    public ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
    public ProgressDialog pd = null;
    private DeliveryLoadingWorkflow dlw = null;
    private DeliveryUnloadingWorkflow duw = null;
    private LocalLoadingWorkflow llw;
    public AirLoadingOprs altOprs;
    public boolean isExcess = false;
    /**
     * Opens the DAO once and leaves it open for the object's lifetime. The cast of the application
     * context to ProscanApplication throws ClassCastException under any other application class.
     * formattedDate holds the construction time until varifyScannedPacket refreshes it.
     */
    public UnloadingScanWorkflow(Context context)
    {
        ctx = context;
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        dlw = new DeliveryLoadingWorkflow(ctx);
        duw = new DeliveryUnloadingWorkflow(ctx);
        llw = new LocalLoadingWorkflow(ctx);
        pa = (ProscanApplication) ctx.getApplicationContext();
        cm = new CommonMethods(ctx);
        db= new MyDao(ctx);
        altOprs = new AirLoadingOprs(ctx);
        db.open();
        c = Calendar.getInstance();
        // Uses the 12-hour hh field with an aa AM/PM marker in the default locale, so rows saved
        // through this format sort by text and not by time.
        df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = df.format(c.getTime());
    }
    /**
     * Returns true only when the DAO cursor has at least one row. Any exception gives false, and
     * the finally block closes the cursor on every path.
     */
    public boolean isPacketAlreadyDownloaded(String tallyno, String user)
    {
        Cursor cursor = null;
        boolean isTallyAlreadyPresent = false;
        try {
            cursor = db.getAlreadyAvailablePackets(tallyno,user);
            if(cursor.moveToFirst()){
                isTallyAlreadyPresent = true;
            }
        }catch (Exception e){
            e.printStackTrace();
            isTallyAlreadyPresent = false;
        }finally {
            if(cursor != null) cursor.close();
        }
        return isTallyAlreadyPresent;
    }

    /**
     * Exceptions are swallowed and give false, so a database error makes the packet count as not
     * yet scanned.
     */
    public boolean isAlreadySaved_ULT(String pkt, String tally, String user)
    {
        boolean isSaved=false;
        try
        {
           isSaved = db.isPacketAlreadyScanned_LT(pkt,tally,user);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSaved;
    }
    /**
     * The tallyType parameter hides the field of the same name. On YES, the value is compared
     * case-insensitively with "alt", "dlt", "dult" and "llt" to choose a handler, and any other
     * value, such as "Booking" or "Route", falls through to varifyScannedPacket.
     */
    public void startScanConfirmation(final String pkgs, final String tally, final String scanType, final String user, final String tallyId, final String tallyType, final String branchId)
    {
        try
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(AppMessages.STARTSCAN).setTitle(AppMessages.ALERT);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if(tallyType.equalsIgnoreCase("alt"))
                    {
                        altOprs.openDb();
                        altOprs.updateScannedPkgs(pkgs,tally, user,branchId);
                        altOprs.closeDb();
                    }
                    else if(tallyType.equalsIgnoreCase("dlt"))
                    {
                        dlw.getFetchLoadingdata(pkgs,tally, scanType, user);
                    }
                    else if(tallyType.equalsIgnoreCase("dult"))
                    {
                        duw.getFetchLoadingdata(pkgs, scanType, user);
                    }
                    else if(tallyType.equalsIgnoreCase("llt"))
                    {
                        llw.saveDataToDevice(pkgs, tally, user, tallyId, scanType);
                    }
                    else
                    {
                        varifyScannedPacket(pkgs, tally, scanType, user);
                    }

                    // Sleeps 500 ms on the thread running the click handler, after the local save
                    // and before the confirmation service call.
                    try {
                        Thread.sleep(500);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    final ScanConfirmation scanConfirm =  new ScanConfirmation(ctx);
                    // The success callback casts ctx to Activity, so this object must be built
                    // with an Activity context or the recreate call throws ClassCastException.
                    scanConfirm.callService2(tallyId, "", tallyType, branchId, new DataCallbackVolley() {
                        @Override
                        public void onSuccess(String result) {
                            ((Activity)ctx).recreate();
                        }
                    });
                }
            });
            builder.setNegativeButton(AppMessages.CANCEL, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "NA" when the cursor is null or empty; otherwise it returns the deliverygty column
     * of the row the cursor is on.
     */
    public String getDeliveryGatewayByPkgs(String pkgs, String tallyNo, String userId){
        String deliveryGty = "NA";
        Cursor cursor = db.getwbidfromULT(pkgs,tallyNo,userId);
        if(cursor != null && cursor.getCount() > 0)
        {
            deliveryGty = cursor.getString(cursor.getColumnIndex("deliverygty"));

        }
        if(cursor != null) cursor.close();
        return deliveryGty;
    }

    /**
     * Returns "success" only when the insert reports a row id above zero. It returns "" when
     * validation fails or nothing is inserted, and the exception text if anything throws. The
     * all-zero twelve-character id is refused even when validation passes.
     */
    public String varifyScannedPacket(String pkt_id, String tally, String scanType, String user)
    {
        String res="";
        try {
            String validateRes = cm.validateScannedPacket(pkt_id);
            if (validateRes.equalsIgnoreCase("Success") && !pkt_id.equalsIgnoreCase("000000000000")) {
                // Both timestamps are taken from the same Calendar instant, so currentTime and
                // formattedDate are equal for a given scan.
                c = Calendar.getInstance();
                String currentTime = df.format(c.getTime());
                formattedDate = df.format(c.getTime());
                double insertedRow=0;
                String bookingBr, waybillid, deliveryGty, mwlc, derivedWaybill;
                db.open();
                // A row for this packet in the downloaded unloading data means a matched package.
                // It is saved with status "NA" and excess flag "N", using the waybill, booking
                // branch, route and gateway of that row.
                Cursor cursor = db.getwbidfromULT(pkt_id, tally, user);
                if (cursor.getCount() > 0)
                {
                    String wb = cursor.getString(cursor.getColumnIndex("wb"));
                    waybillid = cursor.getString(cursor.getColumnIndex("waybill_id"));
                    bookingBr = cursor.getString(cursor.getColumnIndex("bookingbr"));
                    mwlc = cursor.getString(cursor.getColumnIndex("mwlc"));
                    deliveryGty = cursor.getString(cursor.getColumnIndex("deliverygty"));
                    cursor.close();
                    insertedRow = db.insertFromWaybill(tally, pkt_id, wb, "N", currentTime, "NA", formattedDate, user, waybillid, "Y", "N", bookingBr, deliveryGty, mwlc, scanType);
                    if(insertedRow > 0){
                        res="success";
                    }
                    cm.playSound();
                    // The string "null" is checked as well as a real null, because the route value
                    // can arrive as that text. A route is announced by voice when present, and the
                    // delivery gateway otherwise.
                    if(mwlc != null && !mwlc.equalsIgnoreCase("null")) {
                        cm.textToSpeech(mwlc);
                        cm.customToast("", "Dlv. Route : "+mwlc+"\n"+"Gateway : "+deliveryGty);
                    }
                    else {
                        cm.textToSpeech(deliveryGty);
                        cm.customToast("", "Dlv. Gateway : "+deliveryGty);
                    }
                    // isExcess is public state that records only the outcome of the latest scan.
                    isExcess = false;
                }
                else//for excess cases
                {
                    cursor.close();
                    // A packet that is not in the downloaded data is saved as excess, with a
                    // waybill taken from a prefix whose length depends on the packet length.
                    // Lengths 12→8, 13→9, 16→12, and 19 or 21→15 are used, and any other length
                    // gives an empty waybill. For example, 123456780001 becomes 12345678.
                    if (pkt_id.length() == 12) {
                        derivedWaybill = pkt_id.substring(0, 8);
                    } else if (pkt_id.length() == 13) {
                        derivedWaybill = pkt_id.substring(0, 9);
                    } else if (pkt_id.length() == 16) {
                        derivedWaybill = pkt_id.substring(0, 12);
                    } else if (pkt_id.length() == 19) {
                        derivedWaybill = pkt_id.substring(0, 15);
                    } else if (pkt_id.length() == 21) {
                        derivedWaybill = pkt_id.substring(0, 15);
                    } else {
                        derivedWaybill = "";
                    }
                    waybillid = derivedWaybill;
                    bookingBr = "";
                    deliveryGty = "";
                    mwlc = "";
                    // Excess rows carry status "SE" and excess flag "Y", with empty booking
                    // branch, gateway and route, and the derived waybill used as both waybill
                    // number and waybill id.
                    insertedRow = db.insertFromWaybill(tally, pkt_id, derivedWaybill, "N", currentTime, "SE", formattedDate, user, derivedWaybill, "Y", "Y", bookingBr, deliveryGty, mwlc, scanType);
                    if(insertedRow > 0){
                        res="success";
                    }
                    isExcess = true;
                    cm.playPacketMismatchSound();
                }
            }
            else
            {
                cm.showMessage(validateRes);
            }
        } catch (Exception e) {
            res = e.toString();
        }
        return res;
    }

    /**
     * Appends rows to mydata without clearing it first, so each call adds the rows again.
     * saveScannedPackage relies on mydata being non-empty to skip the confirmation dialog. The
     * columns are read by fixed positions 1, 2, 3, 10, the blob at 11, and 12, 14, 15 and 16, so
     * they depend on the column order of the getpktwaybill query.
     */
    public ArrayList<LoadingScanItem> getScannedPackages(String tally, String user)
    {
        try {
            Cursor cur = db.getpktwaybill(tally, user);
            if (cur.getCount() > 0) {
                do {
                    LoadingScanItem loadingScanItem=new LoadingScanItem(cur.getString(1), cur.getString(2), cur.getString(3),cur.getString(10),cur.getBlob(11), cur.getString(12), cur.getString(14), cur.getString(15), cur.getString(16));
                    mydata.add(loadingScanItem);
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mydata;
    }

    /**
     * Any database exception makes the count 0.
     */
    public int countAvailableScanPacket_ULT(String tally, String user){
        int count = 0;
        try{
            count = db.countTotalPacket_ULT(tally, user);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The DAO returns the count as text, and a null or non-numeric value fails parseInt and is
     * reported as 0.
     */
    public int countScanPacket_ULT(String tally, String user)
    {
        int count = 0;
        try {
            String scanPkgs = db.countTotalScanPacket_LT(tally, user);
            count = Integer.parseInt(scanPkgs);
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }


    /*for branches*/

    public void callBookingPkgs(final String branch,final  String tally,final String user, final DataCallbackVolley dataCallbackVolley){
        // Downloads a booking tally's packages. The caller's callback runs only on a "success"
        // result; API errors and a null body show a message or toast and never reach the callback.
        BULTPkgsRequest bultPkgsRequest = new BULTPkgsRequest();
        bultPkgsRequest.setBranch(branch);
        bultPkgsRequest.setTally(tally);
        bultPkgsRequest.setUser(user);
        cm.showProgressBar();

        retroFitApiCaller.callBookingPkgsApi(bultPkgsRequest, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric)
            {
                BULTPkgsRes bookingPkgsRes = ((BULTPkgsRes) dataGeneric.getGen());
                if(bookingPkgsRes != null) {
                    if (bookingPkgsRes.getResult().equalsIgnoreCase("success")) {
                        // The tally, branch and tallyType fields are set before the saves, and
                        // saveScannedPackage later passes them to startScanConfirmation.
                        UnloadingScanWorkflow.this.tally = tally;
                        UnloadingScanWorkflow.this.branch = branch;
                        UnloadingScanWorkflow.this.tallyType = "Booking";
                        String manifestTotalBkg = bookingPkgsRes.getTotal();
                        // Saves the manifest total before the package rows, and stops the progress
                        // bar before notifying the caller.
                        saveManifestTotal(tally, manifestTotalBkg);
                        saveDownloadPackages(bookingPkgsRes.getOutput(), tally, user);
                        cm.stopProgressBar();
                        dataCallbackVolley.onSuccess(bookingPkgsRes.getResult());
                    } else {
                        cm.stopProgressBar();
                        cm.showMessage(bookingPkgsRes.getMessage()+"\n"+bookingPkgsRes.getError());
                    }
                }else {
                    cm.stopProgressBar();
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    public void saveRoutePkgs(String res, String tally, String branch, String user)
    {
        // Checks the raw response for the substring "success" and stores the whole text in
        // pkgData. Unlike callRoutePkgs, this saves only the manifest total and no package rows.
        if(res.toString().contains("success")){
            pkgData = res.toString();
            this.tally = tally;
            this.branch = branch;
            tallyType = "Route";
            String jsonResponse = ParseJsonObject.parseJsonObjectSuccess(res.toString());
            // A parsed result containing "{" is taken as a JSON object holding the total; any
            // other text is shown to the user as an error.
            if(jsonResponse.contains("{")){
                saveManifestTotal(tally, ParseJsonObject.getManifestTotal(res.toString()));
            }
            else {
                cm.showMessage(jsonResponse);
            }
        }
        else {
            String jsonResponse = ParseJsonObject.parseJsonObjectFailed(res.toString());
            cm.showMessage(jsonResponse);
        }
    }


    public void callRoutePkgs(final String branch,final  String tally,final String user, final DataCallbackVolley dataCallbackVolley){

        // Works the same way as callBookingPkgs, except that tallyType becomes "Route".
        BULTPkgsRequest bultPkgsRequest = new BULTPkgsRequest();
        bultPkgsRequest.setBranch(branch);
        bultPkgsRequest.setTally(tally);
        bultPkgsRequest.setUser(user);
        cm.showProgressBar();

        retroFitApiCaller.callRoutePkgsApi(bultPkgsRequest, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {

                BULTPkgsRes routePkgsRes = ((BULTPkgsRes) dataGeneric.getGen());
                if(routePkgsRes != null){
                    if(routePkgsRes.getResult().equalsIgnoreCase("success")){
                        UnloadingScanWorkflow.this.tally = tally;
                        UnloadingScanWorkflow.this.branch = branch;
                        UnloadingScanWorkflow.this.tallyType = "Route";
                        String manifestTotalbag = routePkgsRes.getTotal();
                        saveManifestTotal(tally, manifestTotalbag);
                        saveDownloadPackages(routePkgsRes.getOutput(), tally, user);
                        cm.stopProgressBar();
                        dataCallbackVolley.onSuccess(routePkgsRes.getResult());
                    }
                    else {
                        cm.stopProgressBar();
                        cm.showMessage(routePkgsRes.getMessage()+"\n"+routePkgsRes.getError());
                    }

                }else {
                    cm.stopProgressBar();
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }


    /**
     * Skips packages already stored for this tally and user, matched on the package number, so
     * downloading again adds no duplicates. An exception, including one from a null list, stops
     * the remaining inserts and hides the progress bar.
     */
    public void saveDownloadPackages(List<BULTPkgBean> bultPkgBeanList, String tally, String user){
        try{
            String wb,wq,wid,bby,dgy,mwlc,dkt,bkt;
            for(BULTPkgBean bultPkgBean: bultPkgBeanList){
                wb = bultPkgBean.getWaybillno();
                wq = bultPkgBean.getWnpkgno();
                wid = bultPkgBean.getWaybillid();
                bby = bultPkgBean.getBookingbr();
                dgy = bultPkgBean.getDeliverygty();
                mwlc = bultPkgBean.getMwlcbr();
                dkt = bultPkgBean.getNoofpkgs();
                bkt = bultPkgBean.getBookingpkgs();
                boolean isPkgAlreadyAvailable = db.isPacketAlreadySaved(wq, tally, user);
                if(!isPkgAlreadyAvailable) {
                    db.insertFromwaybillinfo_ult(tally, wb, wq, wid, bby, dgy, mwlc, dkt, user, bkt);
                }
            }
        }catch (Exception e){
            cm.stopProgressBar();
            e.printStackTrace();
        }
    }

    /**
     * The string concatenation turns a null total into the text "null" before it is stored.
     */
    public void saveManifestTotal(String tallyno, String total) {
        try {
                db.insertManifestTotal(tallyno, total + "");
            } catch (Exception exe) {

                exe.printStackTrace();
            }
    }

    public int countManualKeys(String tallyNo, String user){
        int count = 0;
        try {
            count = db.countManualyKeyingRecord(tallyNo, user);

        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public void isGpsEnableBranch(ScanDetails sd){
        // Reads the branch GPS settings from default preferences. When they are absent, GPS is off
        // and the radius is 0.
        boolean isGpsEnableBranch = sp.getBoolean("isGpsBranch", false);
        int branchGpsRadius = sp.getInt("gpsRadius", 0);
        if(isGpsEnableBranch){
            callVehicleLatLangApi(branchGpsRadius, sd);
        }else {
            cm.showToast("this is no a gps branch");
        }
    }

    /**
     * Asks the GPS API for the vehicle's position and only then checks distance. A non-success
     * result with a body shows nothing, and the scan is not saved.
     */
    public void callVehicleLatLangApi(final int radius, final ScanDetails sd){
        GpsRetrofitApi gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(sd.getVehicle(), new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vehicleData = ((VehicleGPSData) dataGeneric.getGen());
                if(vehicleData != null){
                    if(vehicleData.getResult().equalsIgnoreCase("success")){
                        cm.showToast("Latitude : "+vehicleData.getLatitude() +" Longitude : "+ vehicleData.getLongitude());
                        // Latitude and longitude arrive as strings and are parsed before the
                        // distance check.
                        double vLat = Double.parseDouble(vehicleData.getLatitude());
                        double vLng = Double.parseDouble(vehicleData.getLongitude());
                        checkGpsValidation(radius, vLat, vLng,sd);
                    }
                }else {
                    cm.showToast("Unable to get vehicle gps details");
                }

            }
        });


    }

    /**
     * Compares the handset's position with the vehicle's, treating the calculator's result as
     * kilometres. For example, 0.15 becomes 150 m, which passes a 200 m radius and saves the scan.
     * With the default radius of 0, only a distance of exactly 0 passes. On failure, the unscaled
     * distance is shown.
     */
    public void checkGpsValidation(int radius, double vLat, double vLng, ScanDetails sd) {
        try {
            GPSTracker gpsTracker = new GPSTracker(ctx);
            double userLat = gpsTracker.getLatitude();
            double userLng = gpsTracker.getLongitude();
            Double dist = DistanceCalculator.calculateDistance(userLat, userLng, vLat,vLng);
            Double distInMeter = dist * 1000;
            if(distInMeter <= radius){
                saveScannedPackage(sd);
            }
            else {
                cm.showMessage(""+dist);
            }
        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }

    /**
     * The duplicate lookup runs before the format checks, but its result is used only when both
     * checks pass. A duplicate gives a toast and the mismatch sound. With mydata empty, the scan
     * goes to the confirmation dialog using the field tallyType and branch; otherwise it is
     * verified and saved directly.
     */
    public void saveScannedPackage(ScanDetails scanDetails) {
        try{
            boolean validate = BasicValidation.packageValidation(scanDetails.getPkgs(), ctx);
            boolean pkgDigitsValidate = BasicValidation.digitsValidation(scanDetails.getPkgs());
            boolean isPktsAlreadySaved_ULT = isAlreadySaved_ULT(scanDetails.getPkgs(), scanDetails.getTallyNo(), scanDetails.getUser());
            if (validate && pkgDigitsValidate) {
                if (isPktsAlreadySaved_ULT) {
                    cm.customToast("", AppMessages.DUPLICATE);
                    cm.playPacketMismatchSound();
                } else {
                    if (mydata.size() == 0) {
                        startScanConfirmation(scanDetails.getPkgs(), scanDetails.getTallyNo(), scanDetails.getScanType(),
                                scanDetails.getUser(), scanDetails.getTallyId(), tallyType, branch);
                    } else {
                        varifyScannedPacket(scanDetails.getPkgs(), scanDetails.getTallyNo(),
                                scanDetails.getScanType(), scanDetails.getUser());
                    }
                }
            } else {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();

            }
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

}
