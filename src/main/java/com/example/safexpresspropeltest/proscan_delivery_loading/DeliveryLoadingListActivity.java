/*
 * Lists the delivery loading tallies assigned to the logged-in user and opens a scan screen for
 * the row that is tapped. On create it reads the branch and user ids from the default shared
 * preferences. If the local "DLT" list has rows it shows them; otherwise it fetches the list from
 * the server, saves it and reloads it from the database. The refresh button deletes the local list
 * and fetches it again, and both paths run only when the network is available. A tap saves a
 * header row when needed, writes the tally's details to shared preferences for the next screen and
 * chooses the scan activity by device model.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.content.Context;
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

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.DLTListBean;
import com.example.safexpresspropeltest.model.DLTListRes;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;
import java.util.List;

public class DeliveryLoadingListActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listview;

    private DLTDba dba;
    private String mastid = "", asgnuser = "", tallyType = "DLT";
    /**
     * Holds the same rows the adapter shows, because onItemClick indexes it by the tapped
     * position. loadAdapter therefore replaces this list and the adapter together.
     */
    private ArrayList<Dlbean> arraylist = new ArrayList<>();
    private RetroFitApiCaller retroFitApiCaller;

    private Context ctx;
    private CommonMethods cm;
    private HeaderNavigation headerNavigation;
    /**
     * Filled from the tapped row in onItemClick. dmgcentr, statusnew and addlmfst are fixed values
     * written into every new header row.
     */
    private String tallyno = "", vendorname = "", route = "", crdt = "", vehicleno = "", provlid = "", asgnur = "",
            gtymastid = "", lddt = "", dmgcentr = "N", statusnew = "New", addlmfst = "N";

    private ProscanApplication pa = null;

    private Button refBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_loading);
        try {
            ctx = this;
            this.headerNavigation = new HeaderNavigation(ctx);
            cm = new CommonMethods(this);
            retroFitApiCaller = new RetroFitApiCaller(this);
            pa = (ProscanApplication) getApplication();

            // Branch and user id come from the shared preferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            mastid = sp.getString("branchid", "");
            asgnuser = sp.getString("userid", "");
            listview = (ListView) findViewById(R.id.list);
            listview.setOnItemClickListener(this);
            dba = new DLTDba(this);
            // The local list is read only when a network is available, so even cached tallies are
            // not shown offline.
            if (CheckNetworkState.isNetworkAvailable(this)) {
                dba.open();
                arraylist = dba.loadAll_Delivery_list("DLT", asgnuser);
                // Cached rows are shown without a server call, and the server is asked only when
                // the local table has no DLT rows for this user.
                if (arraylist.size() > 0) {
                    loadAdapter();
                } else {
                    //get step 1 data from server
                    callDeliveryLoadingList(mastid, asgnuser);
                }
                // Closed after either branch. The server reply arrives later, and saveListData
                // opens its own connection when it does.
                dba.close();
            } else {
                cm.showMessage("Internet Connection Problem...");
            }
            refBtn = (Button) findViewById(R.id.dltRefrshBtn);
            refBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        dba.open();
                        // The stored DLT rows are deleted first, so the list is rebuilt from the
                        // data the fetch saves.
                        dba.removeAll_Delivery_list("DLT");
                        dba.close();
                        //get step 1 data from server
                        callDeliveryLoadingList(mastid, asgnuser);
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                }
            });

        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Rebuilds the list from the database rather than from the server response, so it shows what
     * was actually saved. arraylist is rebound to the new list each time to keep it in step with
     * the adapter.
     */
    public void loadAdapter() {
        try {
            arraylist.clear();
            dba.open();
            arraylist = dba.loadAll_Delivery_list("DLT", asgnuser);

            DeliveryLoadingAdapter adapter = new DeliveryLoadingAdapter(this, R.layout.delivery_item_adapter, arraylist);
            listview.setAdapter(adapter);

            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        try {
            dba.open();
            provlid = arraylist.get(position).getProvltid();
            tallyno = arraylist.get(position).getLdtallyid();
            vehicleno = arraylist.get(position).getVehicleno();
            crdt = arraylist.get(position).getCrdt();
            vendorname = arraylist.get(position).getVendorname();
            route = arraylist.get(position).getRoute();
            asgnur = arraylist.get(position).getAsgnuser();
            gtymastid = arraylist.get(position).getGtybrmastid();
            // The load date is filled with the same creation date as crdt.
            lddt = arraylist.get(position).getCrdt();

            // A header row is saved only when the check does not return "true" (any case), so
            // reopening a tally does not save its header again.
            String validheader = CheckconditionDb.getHeaderValidetion(tallyno);
            if (!validheader.equalsIgnoreCase("true")) {
                dba.saveDLoadingdataheader(provlid, tallyno, asgnur, gtymastid, crdt, lddt, dmgcentr, statusnew, addlmfst);

            }

            // The scan screen is chosen by the exact model name, ignoring case. For example "TC26"
            // opens TC25DeliveryLoadingActivity, and any model not listed opens
            // NormalAndroidDevices.
            String models = Build.MODEL;
            if (models.equalsIgnoreCase("C4050") || models.equalsIgnoreCase("C4050-Q4")
                    || models.equalsIgnoreCase("C4000")) {
                intent = new Intent(this, ScanDeliveryLoadingC4050New.class);
            } else if (models.equalsIgnoreCase("GT-500") || models.equalsIgnoreCase("PD450")) {
                intent = new Intent(this, GT500DeliveryLoadingActivity.class);
            } else if (models.equalsIgnoreCase("hhg") || models.equalsIgnoreCase("C72") || models.equalsIgnoreCase("C76")
                    || models.equalsIgnoreCase("c72e")) {
                intent = new Intent(this, DLTScanningActivity.class);
            } else if (models.equalsIgnoreCase("SQ51C") || models.equalsIgnoreCase("i6300")) {
                intent = new Intent(this, UrovoDLTScanActivity.class);
            } else if (models.equalsIgnoreCase("TC25") || models.equalsIgnoreCase("TC26")){
                intent = new Intent(this,TC25DeliveryLoadingActivity.class);
            }else {
                intent = new Intent(this, NormalAndroidDevices.class);
            }
            // Passes the tally details to the next screen through default shared preferences.
            // commit() writes synchronously, so the values are stored before startActivity runs.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("tallyno", tallyno);
            editor.putString("vehicleno", vehicleno);
            editor.putString("crdt", crdt);
            editor.putString("vendorname", vendorname);
            editor.putString("route", route);
            editor.putString("asgnur", asgnur);
            editor.putString("mastid", mastid);
            editor.putString("provltid", provlid);
            editor.commit();
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A "success" status, ignoring case, saves the returned rows as tally type "DLT" and redraws
     * the list. Another status shows the server's message, and a null body shows a retry toast.
     */
    private void callDeliveryLoadingList(String branch, String userId) {
        this.retroFitApiCaller.callDLTListApi(branch, userId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                DLTListRes dltListRes = (DLTListRes) dataGeneric.getGen();
                if (dltListRes != null) {
                    if (dltListRes.getStatus().equalsIgnoreCase("success")) {
                        saveListData(dltListRes.getData(), tallyType);
                    } else {
                        cm.showMessage(dltListRes.getMessage());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * Saves the rows, closes the database, then reloads the list view from what was stored.
     */
    public void saveListData(List<DLTListBean> listBeanList, String tallyType) {
        try {
            dba.open();
            dba.saveDeliveryListData_DLT(listBeanList, tallyType);
            dba.close();
            loadAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
