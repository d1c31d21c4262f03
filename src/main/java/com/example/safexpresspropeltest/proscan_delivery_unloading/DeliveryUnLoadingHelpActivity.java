/*
 * Shows dialog popups over a host Activity for one delivery unloading tally: a help menu that
 * leads to a waybill list, a tracking popup, or a searchable list of non-scanned packets.
 * showHelpPopup is the entry point, and each of its buttons dismisses the menu before opening the
 * next dialog. The shared dialog field is reassigned by each popup, so every Back handler closes
 * whichever dialog was created last. The two list popups first reload their data from DLTDba into
 * wbList or nonScanArr, opening and closing the database around each query. The Context must be an
 * Activity, because layouts are inflated against a view looked up on it.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.TrackingWorkFlow;
import com.example.safexpresspropeltest.database.WaybillList;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;

import java.util.ArrayList;

public class DeliveryUnLoadingHelpActivity {
    private Context ctx = null;
    /**
     * Reassigned by every popup method; the click handlers read it at click time, so they act on
     * the most recently created dialog, not the one they were built with.
     */
    private AlertDialog dialog = null;
    private CommonMethods cm = null;
    private ArrayList<WaybillList> wbList = new ArrayList<WaybillList>();
    private DLTDba db = null;
    /**
     * Null when the last query returned no rows; otherwise sized exactly to the row count.
     */
    private String[] nonScanArr = null;
    /**
     * Only assigned when non-scanned packets exist; the search box filters through it.
     */
    private ArrayAdapter ada = null;

    /**
     * ctx is later cast to Activity in each popup method, so passing a plain Context makes every
     * popup fail into the catch block.
     */
    public DeliveryUnLoadingHelpActivity(Context ctx) {
        this.ctx = ctx;
        cm = new CommonMethods(ctx);
        db = new DLTDba(ctx);
    }

    public void showHelpPopup(final String tallyNo, final String user) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
            // The cast to Activity and the findViewById lookup supply the inflation root; a
            // ClassCastException here is caught below and shown as a message.
            View layout = inflater.inflate(R.layout.tallydtls, (ViewGroup) ((Activity) ctx).findViewById(R.id.mainTallyDtls));
            builder.setView(layout);
            dialog = builder.create();
            ImageView iv = (ImageView) layout.findViewById(R.id.ivBack);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView log = (ImageView) layout.findViewById(R.id.ivLogout);
            log.setVisibility(View.INVISIBLE);


            Button btn = layout.findViewById(R.id.btnWbList);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss first, because showWaybillList overwrites the dialog field and the
                    // menu would otherwise stay open with no handle to close it.
                    dialog.dismiss();
                    showWaybillList(tallyNo, user);
                }
            });

            Button btnWbTrack = layout.findViewById(R.id.btnWbTracking);
            btnWbTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    TrackingWorkFlow tw = new TrackingWorkFlow(ctx);
                    tw.showTrackingPopup();
                }
            });

            Button btnNoScan = layout.findViewById(R.id.btnNonScan);
            btnNoScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showAllNonScanPackage(tallyNo, user);
                }
            });


            dialog.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }

    }

    public void showWaybillList(String t, String user) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.waybill_list, (ViewGroup) ((Activity) ctx).findViewById(R.id.mainWvLayout));
            builder.setView(layout);

            // Runs before the adapter and title are built, so both use freshly reloaded rows.
            getAllTallyWaybill(t, user);

            WaybillListAdapter da = new WaybillListAdapter(ctx, R.layout.waybill_list_row, wbList);
            ListView view = (ListView) layout.findViewById(R.id.wbListViewList);
            view.setAdapter(da);

            Button btn = (Button) layout.findViewById(R.id.wblistBack);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // For tally "T1" with 3 rows this reads "Tally : T1", then on a new line "Total WB:
            // 3".
            builder.setTitle("Tally : " + t + " \nTotal WB: " + wbList.size());
            dialog = builder.create();

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }

    }

    /**
     * Refills wbList from the local database, one entry per waybill row, with its scanned packet
     * count. The list is cleared first so reopening does not duplicate rows. An empty cursor
     * leaves it empty; errors are printed and shown as a message.
     */
    public void getAllTallyWaybill(String tally, String user) {
        try {
            wbList.clear();
            db.open();
            // Column 0 of each row is passed to countScannedPackets_DULT, and the count becomes
            // the second WaybillList argument as a string; columns 1 to 3 follow it unchanged.
            Cursor cur = db.getAllAvailableWaybill_DULT(tally, user);
            if (cur != null) {
                // The inner finally closes the cursor even when the per-row count query throws;
                // the outer catch then reports the error and the outer finally closes the
                // database.
                try {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        int scn = 0;
                        scn = db.countScannedPackets_DULT(cur.getString(0), user);
                        wbList.add(new WaybillList(cur.getString(0), "" + scn, cur.getString(1), cur.getString(2), cur.getString(3)));
                    } while (cur.moveToNext());
                }
                } finally {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cm.showMessage(e.toString());
        } finally {
            db.close();
        }

    }

    public void showAllNonScanPackage(String t, String user) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.nonscan_list_all, (ViewGroup) ((Activity) ctx).findViewById(R.id.nonScanLayout));
            builder.setView(layout);
            dialog = builder.create();
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // When there are no rows nonScanArr stays null, so the length read on the next line
            // throws a NullPointerException. The dialog is then never shown, and the catch below
            // maps that exception to the NOPKG message.
            getAllNonScanPackets(t, user);
            TextView tv = (TextView) layout.findViewById(R.id.tvNonScan);
            tv.setText("Tally : " + t + " Total :" + nonScanArr.length);

            ListView lview = (ListView) layout.findViewById(R.id.listViewNonScanAll);
            if (nonScanArr.length > 0) {

                ada = new ArrayAdapter(ctx, R.layout.spinner_item, nonScanArr);
                lview.setAdapter(ada);
            }

            EditText et = layout.findViewById(R.id.etNonScan);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // Uses ArrayAdapter's built-in filter, which matches items by prefix, so
                    // typing narrows the visible packet list without querying the database again.
                    ada.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            Button btn = layout.findViewById(R.id.nonScanBackBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            // The cause is told apart by the exception's text: a null array means no packets
            // (NOPKG), and anything else gives NOINFO.
            if (e.toString().contains("NullPointerException")) {
                cm.showMessage(AppMessages.NOPKG);
            } else {
                cm.showMessage(AppMessages.NOINFO);
            }

        }

    }

    /**
     * Copies column 0 of each non-scanned packet row into an array sized to the cursor count. When
     * there are no rows the array is left null.
     */
    public void getAllNonScanPackets(String t, String user) {
        try {
            // Reset first, so an array from an earlier call does not survive a query that returns
            // no rows or fails.
            nonScanArr = null;
            db.open();
            Cursor cur = db.getAllNonScanPackets_DULT(t, user);
            if (cur != null) {
                try {
                if (cur.getCount() > 0) {
                    // i runs from 0 up to count minus 1; a cursor of 4 rows fills indices 0 to 3.
                    nonScanArr = new String[cur.getCount()];
                    int i = 0;
                    cur.moveToFirst();
                    do {
                        nonScanArr[i] = cur.getString(0);
                        i++;
                    } while (cur.moveToNext());
                }
                } finally {
                    cur.close();
                }
            }

        } catch (Exception e) {
            cm.showMessage(e.toString());
        } finally {
            // Closed on every path, including after a failed query.
            db.close();
        }
    }
}
