/*
 * Lists the delivery unloading tallies assigned to the logged-in user and launches the
 * device-specific scan screen for the tapped row. On create it reads branch and user ids from
 * default SharedPreferences, then shows the rows cached in DLTDba under type "DULT", or fetches
 * them from the server through RetroFitApiCaller when the cache is empty. Fetched rows are
 * numbered, saved to the database, then reloaded into list, which backs the adapter. onItemClick
 * therefore indexes the same data the user sees. Tapping a row saves an unloading header when
 * needed and copies the row's fields into preferences. It then starts the scanner, first asking
 * for confirmation when another tally already has scan data.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.DULTListBean;
import com.example.safexpresspropeltest.model.DULTListRes;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery_loading.Dlbean;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;
import java.util.List;

public class DeliveryUnloadingListActivity extends Activity implements AdapterView.OnItemClickListener {


    private ArrayList<UDlbean> arraylist = new ArrayList<UDlbean>();
    /**
     * Backs the list adapter; onItemClick reads it by position, so it must always be replaced
     * together with the adapter.
     */
    private ArrayList<Dlbean> list = new ArrayList<Dlbean>();

    private Button refBtn;
    /**
     * Fields of the tapped row, written to preferences for the scan screen; dmgcentr, statusnew
     * and addlmfst keep their initial values and are passed as-is when the header is saved.
     */
    private String tallyno = "", vendorname = "", route = "", crdt = "", vehicleno = "", provlid = "", asgnur = "", gtymastid = "", lddt = "", dmgcentr = "N", statusnew = "New", addlmfst = "N";
    private ListView listview;
    private HeaderNavigation headerNavigation;
    private DLTDba dba;
    private CommonMethods cm;
    /**
     * Branch id and user id read from default SharedPreferences; both are empty strings if never
     * stored.
     */
    private String mastid = "", asgnuser = "";
    private Context ctx = null;

    private RetroFitApiCaller retroFitApiCaller;
    private ProgressDialog pd = null;
    private ProscanApplication pa = null;

    private DeliveryUnloadingWorkflow duw = null;
    /**
     * Confirmation dialog field; the No handler dismisses it through this field.
     */
    private AlertDialog ad = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.undelivery_loading);
        try {
            ctx = DeliveryUnloadingListActivity.this;
            headerNavigation = new HeaderNavigation(ctx);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            pa = (ProscanApplication) getApplicationContext();
            duw = new DeliveryUnloadingWorkflow(DeliveryUnloadingListActivity.this);
            SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(this);
            mastid = prefManager.getString("branchid", "");
            asgnuser = prefManager.getString("userid", "");

            listview = (ListView) findViewById(R.id.list);
            listview.setOnItemClickListener(this);
            cm = new CommonMethods(DeliveryUnloadingListActivity.this);

            dba = new DLTDba(DeliveryUnloadingListActivity.this);

            // Without a network neither cached nor fresh rows are loaded, and only the message is
            // shown.
            if (CheckNetworkState.isNetworkAvailable(DeliveryUnloadingListActivity.this)) {
                dba.open();
                // Loaded here only to test for emptiness; loadAdapter queries the table again
                // itself.
                list = dba.loadAll_Delivery_list("DULT", asgnuser);
                if (list.size() > 0) {
                    loadAdapter();
                } else {
                    // Asynchronous: dba.close below runs before the response arrives, and
                    // saveListData opens its own connection when it does.
                    callDeliveryUnloadingList(mastid, asgnuser);
                }
                dba.close();
            } else {
                cm.showMessage("Internet Connection Problem...");
            }

            refBtn = (Button) findViewById(R.id.dultRefrshBtn);
            refBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeAll_Delivery_list receives only the "DULT" type and no user, then the
                    // list is fetched again from the server.
                    dba.open();
                    dba.removeAll_Delivery_list("DULT");
                    dba.close();
                    callDeliveryUnloadingList(mastid, asgnuser);

                }
            });


        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Replaces list with a fresh database load instead of keeping the old object, so adapter rows
     * and onItemClick positions come from the same load.
     */
    public void loadAdapter() {
        try {
            dba.open();
            list.clear();
            list = dba.loadAll_Delivery_list("DULT", asgnuser);
            UDeliveryLoadingAdapter da = new UDeliveryLoadingAdapter(DeliveryUnloadingListActivity.this, R.layout.delivery_item_adapter, list);
            listview.setAdapter(da);
            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            dba.open();
            provlid = list.get(position).getProvltid();
            tallyno = list.get(position).getLdtallyid();
            vehicleno = list.get(position).getVehicleno();
            crdt = list.get(position).getCrdt();
            vendorname = list.get(position).getVendorname();
            route = list.get(position).getRoute();
            asgnur = list.get(position).getAsgnuser();
            gtymastid = list.get(position).getGtybrmastid();
            lddt = list.get(position).getCrdt();

            // The header is saved only when the check returns something other than "true"
            // (case-insensitive).
            String vst = CheckconditionDb.getUnDHeaderValidetion(tallyno);
            if (!vst.equalsIgnoreCase("true")) {
                dba.saveUnDLoadingdataheader(provlid,
                        tallyno, asgnur,
                        gtymastid, crdt, lddt, dmgcentr, statusnew,
                        addlmfst);
            }

            boolean stc = duw.isOtherTallyScanned(tallyno);
            if (!stc) {
                // allow to call scan  activity
                callScanningActivity();
            } else {
                // another tally is being scanned: ask before discarding it
                String preTally = duw.getPreviousTally(tallyno);
                showMultiScanPopup(preTally);
            }
        } catch (Exception e) {
            // Any failure while reading the row, saving the header or choosing the next step ends
            // in this one generic toast.
            cm.customToast("", "Problem to load scan screen : app message");
        }
    }


    /**
     * Only onSuccess is handled: a null body gives a retry toast, a status equal to "success"
     * (case-insensitive) saves the rows, and any other status shows the server's message.
     */
    public void callDeliveryUnloadingList(String branch, final String user) {
        retroFitApiCaller.callDULTListApi(branch, user, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric data) {
                DULTListRes gen = (DULTListRes) data.getGen();
                if (gen != null) {
                    if (gen.getStatus().equalsIgnoreCase("success")) {
                        saveUnloadingList(gen.getData(), user);
                    } else {
                        cm.showMessage(gen.getMessage());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * count gives each row a 1-based serial, e.g. three beans become "1", "2", "3". Rows
     * replace the current list, and all are saved under the passed user rather than the bean's
     * asgnusr.
     */
    public void saveUnloadingList(List<DULTListBean> data, String user) {
        // Serial counter, rebuilt from 1 on every fetch.
        int count = 0;
        try {
            list.clear();
            for (DULTListBean dat : data) {
                String provltid = dat.getUnltid();
                String tid = dat.getUntallyno();
                String git = dat.getGtybrmastid();
                String ldt = dat.getPreparedt();
                String tripsheetno = dat.getTripsheetno();
                String vid = dat.getVehicle();
                String tallyRoute = dat.getRoute();
                String vendorname = dat.getVendorname();
                dat.getAsgnusr();
                String ecode = dat.getEcode();
                count++;
                UDlbean dlbean = new UDlbean(String.valueOf(count), provltid, tid, git, ldt, tripsheetno, vid, tallyRoute, vendorname, user, ecode);
                arraylist.add(dlbean);
                // Dlbean takes vendorname, route and vehicle in that order, unlike UDlbean, and it
                // has no tripsheetno or ecode.
                Dlbean myberb = new Dlbean(String.valueOf(count), provltid, tid, git, ldt, vendorname, tallyRoute, vid, user);
                list.add(myberb);
            }
            // Saved first, then loadAdapter reads the rows back from the database, so the screen
            // shows the stored copy rather than the beans just built.
            saveListData(list);
            loadAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveListData(ArrayList<Dlbean> dlist) {
        try {
            dba.open();
            // Stored under type "DULT", the key that onCreate and loadAdapter read back.
            dba.saveDeliveryListData(dlist, "DULT");
            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMultiScanPopup(final String preTally) {
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            ab.setTitle(AppMessages.ALERT);
            ab.setMessage("Sorry, You can not scan multiple tally at a time. \n\nPlease complete your last scan tally : "
                    + preTally + ". \n\nNote: if you start another tally, your last tally scan data will be lost. \n");
            ab.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ad.dismiss();
                }
            });
            ab.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dba.open();
                    // Uses the newly tapped tallyno, not preTally, for both removal calls, then
                    // opens the scanner for the new tally.
                    dba.removeUnDLoadingdataheader_pre(tallyno);
                    dba.removeUnDLoadingdataSecond_Pre(tallyno);
                    dba.close();
                    callScanningActivity();
                }
            });
            ad = ab.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callScanningActivity() {
        try {

            // pick the scan screen matching the device model
            Intent intent = null;
            // Matched case-insensitively against known scanner models; C4000 shares the C4050
            // screen, and any unknown model falls back to NormalAndroidDevices.
            String mod = Build.MODEL;
            if (mod.equalsIgnoreCase("C4050") || mod.equalsIgnoreCase("C4050-Q4")) {
                intent = new Intent(DeliveryUnloadingListActivity.this, ScanUnDeliveryloadingC4050.class);

            } else if (mod.equalsIgnoreCase("C4000")) {
                intent = new Intent(DeliveryUnloadingListActivity.this, ScanUnDeliveryloadingC4050.class);

            } else if (mod.equalsIgnoreCase("GT-500") || mod.equalsIgnoreCase("PD450")) {
                intent = new Intent(DeliveryUnloadingListActivity.this, GT500DeliveryUnLoadingActivity.class);

            } else if (mod.equalsIgnoreCase("hhg") || mod.equalsIgnoreCase("C72") || mod.equalsIgnoreCase("C76") || mod.equalsIgnoreCase("c72e")) {
                intent = new Intent(ctx, DULTScanningActivity.class);

            } else if (mod.equalsIgnoreCase("SQ51C") || mod.equalsIgnoreCase("i6300")) {
                intent = new Intent(ctx, UrovoDULTScanActivity.class);

            } else if (mod.equalsIgnoreCase("TC25") || mod.equalsIgnoreCase("TC26")) {
                intent = new Intent(ctx, TC25DeliveryUnloadingActivity.class);

            } else {
                intent = new Intent(DeliveryUnloadingListActivity.this, NormalAndroidDevices.class);
            }

            // The tapped row's fields go into default SharedPreferences under fixed keys such as
            // "tallyno" and "provlid".
            SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = pm.edit();
            edit.putString("tallyno", tallyno);
            edit.putString("vehicleno", vehicleno);
            edit.putString("crdt", crdt);
            edit.putString("vendorname", vendorname);
            edit.putString("route", route);
            edit.putString("asgnur", asgnur);
            edit.putString("provlid", provlid);
            edit.putString("gtymastid", gtymastid);
            // commit writes synchronously, so the values are stored before startActivity launches
            // the scan screen.
            edit.commit();
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
