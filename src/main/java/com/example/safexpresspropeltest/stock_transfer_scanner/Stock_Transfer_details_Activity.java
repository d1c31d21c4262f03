/*
 * Shows the packages scanned for one stock transfer type, grouped by waybill, and compares them
 * with the packages a server lists for those waybills. On create, branch ids and the transfer type
 * come from default shared preferences, getPecketCount groups the local stocktransfer rows by
 * waybill into listarry, and when any exist a WaybillTask sends the waybills to a GET endpoint.
 * parseWaybillData fills wbList from the reply, then loadAdapter binds listarry and wbList to the
 * list view. Tapping a row opens a popup whose buttons reload that waybill's scanned packet ids
 * into listpkt and list either them or the server packages missing from them.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.http_service.URLDetails;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stock_Transfer_details_Activity extends Activity implements
                                                              AdapterView.OnItemClickListener {

    ListView listpktcount;
    /**
     * waybills holds the comma-joined waybill list that getWaybills appends to and WaybillTask
     * sends.
     */
    String allResult = "", strdelete = "", response = "", error = "",waybills="";
    Button upload;
    private SharedPreferences prefs;
    private StDao stDao = null;
    private AlertDialog alertDialog, popupDialog;
    /**
     * One bean per scanned waybill, holding its packet count and a 1-based serial; row positions
     * in listpktcount index into it.
     */
    private ArrayList<Count_Pkt_waybillBean> listarry = new ArrayList<Count_Pkt_waybillBean>();
    /**
     * Packet ids of the waybill open in the popup; getPecketShow appends to it and
     * isScannedPackages searches it.
     */
    private ArrayList<Count_Pkt_waybillBean> listpkt = new ArrayList<Count_Pkt_waybillBean>();
    private ArrayList<Count_Pkt_waybillBean> nonScanList = new ArrayList<>();
    /**
     * Server package records parsed by parseWaybillData, matched against scanned packets by
     * waybill number.
     */
    private List<WbValidationData> wbList = new ArrayList<WbValidationData>();
    /**
     * stType filters every stocktransfer query, so only rows of the current transfer type are
     * shown.
     */
    private String fromBrId = "", toBrId = "", fromBrName = "", toBrName = "",
            stType = "";
    private CommonMethods commonMethods;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_transfer_details_activity);
        try {
            upload = (Button) findViewById(R.id.upload);
            // Stays hidden unless getPecketCount finds at least one row for stType, so
            // RecievedBy_Acitivity opens only when there is something scanned.
            upload.setVisibility(View.GONE);
            listpktcount = (ListView) findViewById(R.id.listpktcount);
            listpktcount.setOnItemClickListener(this);
            stDao = new StDao(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            fromBrId = prefs.getString("frombrid", "");
            fromBrName = prefs.getString("frombrname", "");
            toBrId = prefs.getString("tobrid", "");
            toBrName = prefs.getString("tobrname", "");
            stType = prefs.getString("sttype", "");

            commonMethods = new CommonMethods(Stock_Transfer_details_Activity.this);

            upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(
                            Stock_Transfer_details_Activity.this,
                            RecievedBy_Acitivity.class);
                    startActivity(i);
                }
            });

            // loadAdapter is reached only through WaybillTask and parseWaybillData, so with no
            // scanned rows the list view gets no adapter and stays empty.
            getPecketCount();
            if(listarry != null && listarry.size()>0){
                WaybillTask wayTask = new WaybillTask();
                wayTask.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("static-access")
    public void getPecketCount() {

        try {
            stDao.open();

            int scannedRowCount = 0;
            // The count is read first because the do-while below reads the first row before
            // calling moveToNext and needs at least one row.
            Cursor cursor = stDao.db.rawQuery(
                    "select count(*) from stocktransfer where sttype=?",
                    new String[]{stType});
            cursor.moveToFirst();
            scannedRowCount = cursor.getInt(0);
            cursor.close();
            if (scannedRowCount != 0) {
                Cursor cursor1 = stDao.db
                        .rawQuery(
                                "select waybillno,count(waybillno)as totalpkt from stocktransfer where sttype=? group by waybillno",
                                new String[]{stType});
                // i gives each waybill a 1-based serial. Example: three rows for W1 and one for W2
                // give (W1, "3", 1) and (W2, "1", 2).
                int i = 0;
                cursor1.moveToFirst();
                do {
                    i = i + 1;
                    String waybillno = cursor1.getString(cursor1
                            .getColumnIndex("waybillno"));
                    String totalpkt = cursor1.getString(cursor1
                            .getColumnIndex("totalpkt"));
                    Count_Pkt_waybillBean ptr = new Count_Pkt_waybillBean(
                            waybillno, totalpkt, i);
                    listarry.add(ptr);
                } while (cursor1.moveToNext());
                cursor1.close();

                // Reached only when rows exist, so the upload button appears just for a non-empty
                // transfer.
                upload.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            commonMethods.showMessage("Stock Transfer details Activity page: " + e.toString());

        }

    }

    public String getWaybills(){

        int count = 0;
        for (Count_Pkt_waybillBean ob : listarry) {
            // count stays below listarry.size() inside the loop, so every waybill, the last
            // included, is followed by a comma; W1 and W2 give "W1,W2,".
            if(count == listarry.size()){
                waybills = waybills+ob.getWaybill();
            }else{
                waybills = waybills+ob.getWaybill()+",";

            }
            ++count;

        }
        return waybills;
    }

    public void loadAdapter() {
        try {
            Pkt_countAdapter adapter = new Pkt_countAdapter(
                    Stock_Transfer_details_Activity.this, R.layout.stf_report,
                    listarry,wbList);

            // The adapter gets both lists so each waybill row can be shown with the server data in
            // wbList.
            listpktcount.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes listarry because the adapter was built on that same list.
        String waybill=listarry.get(position).getWaybill();
        showPackagePopup(waybill);

    }

    @SuppressWarnings("static-access")
    public void getPecketShow(String waybill) {

        try {
            stDao.open();

            int scannedRowCount = 0;
            int i = 0;

            // This check counts all rows of stType, not just rows of this waybill.
            Cursor cursor = stDao.db.rawQuery(
                    "select count(*) from stocktransfer where sttype=?",
                    new String[]{stType});
            cursor.moveToFirst();
            scannedRowCount = cursor.getInt(0);
            cursor.close();
            if (scannedRowCount != 0) {
                // Packet ids are appended to listpkt, so callers clear it first to avoid
                // duplicates.
                Cursor cursor1 = stDao.db.rawQuery(
                        "select pktid from stocktransfer where waybillno =? and sttype=?",
                        new String[]{String.valueOf(waybill), stType});

                cursor1.moveToFirst();
                do {
                    i = i + 1;
                    String pktid = cursor1.getString(cursor1
                            .getColumnIndex("pktid"));
                    // Each packet bean carries a 1-based serial in query order.
                    Count_Pkt_waybillBean ptr = new Count_Pkt_waybillBean(pktid, i);
                    listpkt.add(ptr);
                } while (cursor1.moveToNext());
                cursor1.close();
            }

        } catch (Exception e) {
            commonMethods.showMessage("Stock Transfer details Activity page: " + e.toString());

        }
    }

    /**
     * Returns true when pkgs matches any packet in listpkt, ignoring case; the loop scans the
     * whole list even after a match.
     */
    public boolean isScannedPackages(String pkgs){

        boolean flag = false;
        try{
            for(Count_Pkt_waybillBean bean : listpkt){
                if(bean.getPacket().equalsIgnoreCase(pkgs)){
                    flag = true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    @SuppressWarnings("static-access")
    public void showPackagePopup(final String waybill) {
        stDao.open();
        try {

            LayoutInflater li = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.totalpacketdetail,
                    (ViewGroup) findViewById(R.id.lltotalpkt));

            final AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            final ListView listViewpkt = (ListView) v.findViewById(R.id.listpacket);
            final TextView tv = (TextView) v
                    .findViewById(R.id.txttotalpkt);

            Button btnScannedPkgs = (Button) v
                    .findViewById(R.id.btnScanPkgs);
            btnScannedPkgs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cleared first because getPecketShow only appends, and earlier clicks would
                    // otherwise repeat packets.
                    listpkt.clear();
                    getPecketShow(waybill);
                    tv.setText("Scan Packages: ");

                    if (listpkt != null && !listpkt.isEmpty()) {

                        listViewpkt.setVisibility(View.VISIBLE);
                        PktAdapter adapter = new PktAdapter(
                                Stock_Transfer_details_Activity.this,
                                R.layout.pktiditem, listpkt);
                        listViewpkt.setAdapter(adapter);

                    } else {
                        listViewpkt.setVisibility(View.INVISIBLE);

                    }

                }
            });

            Button btnNonScannedPkgs = (Button) v
                    .findViewById(R.id.btnNonScanPkgs);
            btnNonScannedPkgs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listpkt.clear();
                    // Both lists are rebuilt on each click, so the result reflects the current
                    // database rows.
                    nonScanList.clear();


                    getPecketShow(waybill);

                    // collect packages of the same waybill that the server knows but were not scanned
                    for(Count_Pkt_waybillBean bean : listpkt) {
                        // The first eight characters of a packet id are taken as its waybill
                        // number and compared with each server record's wbno.
                        String wbno = bean.getPacket().substring(0,8);
                        for (WbValidationData wb : wbList) {
                            if (wb.getWbno().equalsIgnoreCase(wbno)) {
                                // A server package is added only when it is absent from listpkt
                                // and from nonScanList. Example: scanned P1 and P2, server P1, P2,
                                // P3: P3 qualifies on both passes but the flag check adds it once.
                                if(!wb.getPkgs().equalsIgnoreCase(bean.getPacket())){
                                    Count_Pkt_waybillBean pktBean = new  Count_Pkt_waybillBean(wb.getPkgs(),0);
                                    if(!isScannedPackages(wb.getPkgs())) {
                                        boolean flag = false;
                                        for (Count_Pkt_waybillBean ob : nonScanList) {
                                            if (ob.getPacket().equalsIgnoreCase(wb.getPkgs())) {
                                                flag = true;
                                            }
                                        }
                                        if (!flag) {
                                            nonScanList.add(pktBean);
                                        }
                                    }
                                }
                            }
                        }

                    }

                    // The label shows how many server packages were not scanned.
                    tv.setText("Scan Packages: "+nonScanList.size());

                    if (nonScanList != null && !nonScanList.isEmpty()) {

                        listViewpkt.setVisibility(View.VISIBLE);
                        PktAdapter adapter = new PktAdapter(
                                Stock_Transfer_details_Activity.this,
                                R.layout.pktiditem, nonScanList);
                        listViewpkt.setAdapter(adapter);

                    } else {
                        listViewpkt.setVisibility(View.INVISIBLE);

                    }

                }
            });
           

            builder.setView(v);
            // The dialog cannot be cancelled, so Back is the only way out; it also clears listpkt
            // so the next popup starts empty.
            builder.setCancelable(false).setPositiveButton(
                    "Back",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            listpkt.clear();
                            popupDialog.dismiss();
                        }
                    });
            // Kept in popupDialog so the Back listener, built before the dialog exists, can
            // dismiss it.
            popupDialog = builder.create();
            // The window size is set in pixels before the dialog is shown.
            popupDialog.getWindow().setLayout(100, 600);
            popupDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void logout(View v) {
        NavigateTo nval = new NavigateTo(Stock_Transfer_details_Activity.this);
        nval.logout();
    }

    public void goback(View v) {

        finish();
    }

    public void parseWaybillData(String data){

        try {
            // Replies without a brace are skipped, and records are added only when result equals
            // "success" ignoring case; wbList is appended to, not replaced.
            if (data.contains("{")) {
                JSONObject jsonObject = new JSONObject(data);
                String str = jsonObject.getString("result");
                if (str.equalsIgnoreCase("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        WbValidationData wb = new WbValidationData();
                        wb.setPkgs(childObject.getString("pkgs"));
                        wb.setWbid(childObject.getString("wbid"));
                        wb.setWbno(childObject.getString("wbno"));
                        // Each list element must carry pkgs, wbid, wbno and an integer total.
                        wb.setTotal(childObject.getInt("total"));
                        wbList.add(wb);
                    }
                }
            }
            // When the JSON fails to parse or lacks "result", "list" or a field, the catch
            // loads the adapter instead.
            loadAdapter();


        }catch (Exception e){
            e.printStackTrace();
            loadAdapter();
        }
    }

    public class WaybillTask extends AsyncTask{

        ProgressDialog pd = null;
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays until onPostExecute dismisses it after the
            // request.
            pd = new ProgressDialog(Stock_Transfer_details_Activity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setMessage("processing data, please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            HttpServiceCall service = new HttpServiceCall();
            // getWaybills runs on the worker thread and writes the waybills field that the URL is
            // built from; the reply text is kept in data.
            getWaybills();
            // the list built by getWaybills() ends with a comma, which is cut off here
            data = service.callGetApi(URLDetails.STOCK_TRNSFR_WBDTLS+waybills.substring(0,waybills.length() - 1));


            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // onPostExecute runs on the main thread, where parseWaybillData calls loadAdapter to
            // set the list view's adapter.
            parseWaybillData(data);
        }
    }
}
