/*
 * Builds the help dialogs for an unloading tally screen: a menu dialog whose buttons lead to a
 * waybill list, waybill tracking, a searchable list of packets not yet scanned, a clear-data
 * confirmation and an email action. The dialog-building methods first fill shared fields from the
 * database (wbList for waybills, nonScanArr for unscanned packets) and then bind those fields to
 * list views. The field dig always holds the most recently created full dialog, so each back
 * button dismisses whichever popup replaced the menu. The context is cast to Activity throughout,
 * so it must be one.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.WaybillListAdapter;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.WaybillList;

import java.util.ArrayList;

public class UnloadingHelpWorkflow {

    public Context ctx = null;
    /**
     * dig is reassigned by showHelpPopup, showWaybillList and showAllNonScanPackage, so its
     * listeners act on the latest dialog; rmvDig holds only the clear-data confirmation.
     */
    public AlertDialog dig = null, rmvDig = null;
    public CommonMethods cm = null;
    public ListView trackLv;
    /**
     * One list instance is reused: getAllTallyWaybill clears and refills it, and the adapter in
     * showWaybillList is given this same instance.
     */
    public ArrayList<WaybillList> wbList = new ArrayList<WaybillList>();
    public MyDao db = null;
    public String trackwb = "";
    /**
     * Null here means the last non-scan query returned no rows; showAllNonScanPackage relies on
     * that to report an empty result.
     */
    public String[] nonScanArr = null;
    /**
     * Set only when the non-scan array has entries; the search box listener filters through it.
     */
    public ArrayAdapter ada = null;
    public UnloadingHelpWorkflow(Context ctx) {
        this.ctx = ctx;
        cm = new CommonMethods(ctx);
        // The database is opened once here; getAllNonScanPackets opens and closes it again around
        // its own query.
        db = new MyDao(ctx); db.open();
    }

    public void showHelpPopup(final String tally, final String user, final String tallyType) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cast needs ctx to be an Activity; otherwise the ClassCastException is caught
            // below and its text is shown as a message.
            View layout = inflater.inflate(R.layout.tallydtls, (ViewGroup) ((Activity)ctx).findViewById(R.id.mainTallyDtls));
            alert.setView(layout);
            dig = alert.create();

            ImageView back = (ImageView) layout.findViewById(R.id.ivBack);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                }
            });

            ImageView logout = (ImageView) layout.findViewById(R.id.ivLogout);
            logout.setVisibility(View.INVISIBLE);

            Button wblist = layout.findViewById(R.id.btnWbList);
            // Each navigation button dismisses the menu before opening the next popup, which then
            // takes over the dig field.
            wblist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                    showWaybillList(tally,user);
                }
            });

            Button wbTrack = layout.findViewById(R.id.btnWbTracking);
            wbTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                    new TrackingWorkFlow(ctx).showTrackingPopup();
                }
            });

            Button btnNonScan = layout.findViewById(R.id.btnNonScan);
            btnNonScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                    showAllNonScanPackage(tally,user);
                }
            });

            Button clearData = layout.findViewById(R.id.btnCleanData);
            clearData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                    showClearDataPopup(tally,tallyType);
                }
            });

            Button emailData = layout.findViewById(R.id.btnEmailData);
            emailData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other buttons, this one leaves the menu open; the whole action is
                    // the LatLongEmail constructor call.
                    new LatLongEmail(ctx,tally,user);
                }
            });

            dig.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Asks before clearing; the negative button dismisses rmvDig, and the positive one clears and
     * then recreates the Activity so the screen reloads after the clear.
     */
    public void showClearDataPopup(final String tallyNo,final String tallyType) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alert.setTitle("Confirmation");
            alert.setMessage("Your all proscan data will be clear. \n\n Are you sure to clear data ?");
            alert.setCancelable(true);
            alert.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rmvDig.dismiss();
                }
            });
            alert.setPositiveButton("Clear Data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearData(tallyNo,tallyType);
                    ((Activity)ctx).recreate();
                }
            });
            rmvDig = alert.create();
            rmvDig.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the refresh routine by tally type, ignoring case: DULT and AULT use the delivery
     * refresh, BULT and RULT use the booking-route refresh, and any other type does nothing. For
     * example, "bult" calls refreshBookingRouteUnloadingDeviceData.
     */
    public void clearData(String tallyNo,String tallyType){
        try{
            CommonUnloadingTallyUpload up=new CommonUnloadingTallyUpload(ctx);
            if(tallyType.equalsIgnoreCase("DULT")){
                up.refreshDeliveryUnLoadingDeviceData(tallyNo);
            }else if(tallyType.equalsIgnoreCase("BULT")){
                up.refreshBookingRouteUnloadingDeviceData(tallyNo);
            }else if(tallyType.equalsIgnoreCase("RULT")){
                up.refreshBookingRouteUnloadingDeviceData(tallyNo);
            }else if(tallyType.equalsIgnoreCase("AULT")){
                up.refreshDeliveryUnLoadingDeviceData(tallyNo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void showWaybillList(String tally, String user) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.waybill_list, (ViewGroup) ((Activity) ctx).findViewById(R.id.mainWvLayout));
            alert.setView(layout);
            ListView lv;

            // wbList must be filled before the adapter is created and before the title reads its
            // size.
            getAllTallyWaybill(tally, user);
            lv = (ListView) layout.findViewById(R.id.wbListViewList);
            lv.setAdapter(new WaybillListAdapter(ctx, R.layout.waybill_list_row, wbList));

            Button back = (Button) layout.findViewById(R.id.wblistBack);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                }
            });
            // For tally T1 with three waybill rows the title reads "Tally : T1", then a line
            // break, then "Total WB: 3".
            alert.setTitle("Tally : " + tally + " \nTotal WB: " + wbList.size());
            dig = alert.create();
            // getWindow is available once create has run, so the fullscreen flag is set between
            // create and show.
            dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dig.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * For each cursor row, column 0 is the waybill number; a second query counts that waybill's
     * scanned packets for the user, and the count is stored as a string beside columns 1 to 3. Two
     * rows therefore cost three queries and yield two entries. On an exception the list keeps
     * whatever rows were added before it.
     */
    public void getAllTallyWaybill(String tally, String user) {
        try {
            wbList.clear();
            Cursor c = db.getAllAvailableWaybill(tally, user);
            // An empty or null cursor leaves wbList empty, so the dialog shows no rows and a total
            // of 0.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    int scanPacket = db.getScannedPackets(c.getString(0), user);
                    wbList.add(new WaybillList(c.getString(0), "" + scanPacket, c.getString(1), c.getString(2), c.getString(3)));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    public void showAllNonScanPackage(String tallyNo, String user) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.nonscan_list_all, (ViewGroup) ((Activity) ctx).findViewById(R.id.nonScanLayout));
            alert.setView(layout);
            dig = alert.create();
            dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The packet array must be filled before the header reads its length. When the query
            // returns no rows, nonScanArr is left null by that call, so length throws, and the
            // catch below reports that no package is available.
            getAllNonScanPackets(tallyNo, user);
            TextView header = (TextView) layout.findViewById(R.id.tvNonScan);
            header.setText("Tally : " + tallyNo + " Total :" + nonScanArr.length);

            ListView lv = (ListView) layout.findViewById(R.id.listViewNonScanAll);
            // The array is created only when the cursor has rows, so any non-null array reaching
            // this point has at least one entry.
            if (nonScanArr.length > 0) {
                ada = new ArrayAdapter(ctx, R.layout.spinner_item, nonScanArr);
                lv.setAdapter(ada);
            }

            EditText search = (EditText) layout.findViewById(R.id.etNonScan);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
                    // Filtering goes through the adapter, so typing narrows the visible packet
                    // list without querying again.
                    ada.getFilter().filter(cs);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }

            });

            Button back = layout.findViewById(R.id.nonScanBackBtn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                }
            });
            dig.show();
        } catch (Exception e) {
            // Any NullPointerException from this block, not only the empty-result case, produces
            // the "No package available for scan" message; other exceptions show their own text.
            if (e.toString().contains("NullPointerException")) {
                cm.showMessage("No package available for scan");
            } else {
                cm.showMessage(e.toString());
            }
        }
    }

    /**
     * Clears nonScanArr before querying so a result from an earlier call cannot carry over. The
     * array is sized to the row count and filled in cursor order: four rows give indices 0 to 3,
     * each holding column 0.
     */
    public void getAllNonScanPackets(String tallyNo, String user) {
        try {
            db.open();
            nonScanArr = null;
            Cursor c = db.getAllNonScanPackets(tallyNo, user);
            if (c != null && c.getCount() > 0) {
                nonScanArr = new String[c.getCount()];
                c.moveToFirst();
                int i = 0;
                do {
                    nonScanArr[i] = c.getString(0);
                    i++;
                } while (c.moveToNext());
            }
            if (c != null) c.close();
            // The database is closed after the query; later calls that use db outside this method
            // run after this close.
            db.close();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }


}
