/*
 * Shows a list of LoadingScanItem packets and lets the user attach a remark and open related
 * popups. Each row is green when the item's excess flag is "N" and brown otherwise. A spinner
 * choice is kept in the static remarkData array by row index and, for items without an image,
 * written through MyDao. Tapping the image opens ShowSelectedImage, and tapping the waybill opens
 * a popup of scanned and expected counts whose Details button lists the packets not yet scanned.
 * An excess-edit popup passes its values through the wbStr, pktStr, oldWb and oldPkt fields to a
 * confirmation dialog, which updates or deletes rows of the waybill table and then recreates the
 * Activity.
 */
package com.example.safexpresspropeltest.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.show_image.ShowSelectedImage;

import java.io.ByteArrayInputStream;
import java.util.List;

public class UltAdapter extends ArrayAdapter<LoadingScanItem> {
    /**
     * Used to inflate views, build dialogs and open the database; it is cast to Activity for
     * startActivity and recreate, so it must be an Activity.
     */
    Context context;
    boolean[] itemChecked;
    /**
     * Reassigned on every getView call; listeners never read it, they look rows up by tag or by
     * captured position instead.
     */
    private ViewHolder holder = null;
    private List<LoadingScanItem> list = null;
    private boolean isGpsBranch;
    private boolean isGpsVehicle;
    private String waybills = "";
    /**
     * wbStr and pktStr are filled by the excess popup's Save or Remove click and read later by the
     * confirmation's OK handler.
     */
    private String wbStr = "";
    private String pktStr = "";
    /**
     * oldWb and oldPkt are captured when the excess popup opens and serve as the WHERE keys when a
     * save rewrites the row.
     */
    private String oldWb;
    private String oldPkt;
    private String user = "";
    private String tallyType = "";
    private CommonMethods cm = null;
    /**
     * The waybill or excess popup opened most recently; opening another replaces this reference,
     * and its back button and the confirmation dismiss it.
     */
    private AlertDialog dig = null;
    /**
     * The non-scanned packets popup, dismissed by its own back button.
     */
    private AlertDialog dig1 = null;
    /**
     * Waybill of the last waybill popup, read by its Details button.
     */
    private String wb = "";

    /**
     * Static, so every instance shares it, and each construction replaces it with one slot per
     * list entry present at that time; getRemarks hands it out directly.
     */
    private static String remarkData[];

    /**
     * Resets remarkData to the new list's size and builds CommonMethods on the same context.
     */
    public UltAdapter(final Context context, int textViewResourceId, List<LoadingScanItem> item, String user, boolean isGpsbranch, boolean isGpsVehicle, String tallyType) {
        super(context, textViewResourceId, item);
        this.context = context;
        this.list = item;
        this.user = user;
        this.isGpsBranch = isGpsbranch;
        this.isGpsVehicle = isGpsVehicle;
        this.tallyType = tallyType;
        remarkData = new String[item.size()];
        this.cm = new CommonMethods(context);

    }

    private class ViewHolder {
        TextView pk;
        TextView wb;
        LinearLayout lt;
        Spinner sp;
        ImageView iv;
    }

    /**
     * Every position is its own view type, so a recycled convertView always belongs to the same
     * row and never carries another row's spinner or image. An empty list still has one type.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, list.size());
    }

    @Override
    public int getItemViewType(int x) {
        // Returns the position itself, which stays below getViewTypeCount for every row of the
        // list.
        return x;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LoadingScanItem item = list.get(position);

        // A fresh holder is made each time; on reuse it is replaced by the one stored in the
        // view's tag.
        holder = new ViewHolder();

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.row_listview_loadingscan,
                    parent, false);

            holder.pk = (TextView) convertView.findViewById(R.id.textViewpkt);
            holder.wb = (TextView) convertView.findViewById(R.id.textViewwb);
            holder.sp = (Spinner) convertView
                    .findViewById(R.id.spinnerloading);
            holder.lt = (LinearLayout) convertView.findViewById(R.id.scanPktRow);

            holder.iv = (ImageView) convertView.findViewById(R.id.dmgImg);

            // Spinner entries come from R.array.Ultselector; the remark restore further down
            // relies on their order.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(context, R.array.Ultselector,
                            R.layout.text_spiner);
            adapter.setDropDownViewResource(R.layout.spiner_view);
            holder.sp.setAdapter(adapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An "N" flag in any case gives green rgb(0,153,76); any other flag, or none, gives brown
        // rgb(165,42,42). The text is set the same way in every branch.
        if(item.getIsExcess() != null){
            if(item.getIsExcess().equalsIgnoreCase("N")){
                holder.lt.setBackgroundColor(Color.rgb(0,153,76));

                holder.pk.setText(item.getPakets());
                holder.wb.setText(item.getWaybill());

            }else{
                holder.lt.setBackgroundColor(Color.rgb(165, 42, 42));

                holder.pk.setText(item.getPakets());
                holder.wb.setText(item.getWaybill());
            }
        }else{
            holder.lt.setBackgroundColor(Color.rgb(165, 42, 42));

            holder.pk.setText(item.getPakets());
            holder.wb.setText(item.getWaybill());
        }

        // The spinner's tag carries the row index that the listener reads back as id_pos.
        holder.sp.setTag(position);

        // A new listener is attached on every bind. Android also calls it when the spinner first
        // lays out, so remarkData[position] then gets the initial choice, such as "Select".
        holder.sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView,
                                       int pos, long id) {
                try {
                    Integer id_pos = (Integer) adapterView.getTag();
                    String data = adapterView.getItemAtPosition(pos)
                            .toString();

                    LoadingScanItem item = list.get(position);

                    // The choice is recorded for every selection, including "Select".
                    remarkData[id_pos] = data;

                    if (!data.equalsIgnoreCase("Select")) {
                        // A remark is saved only while the item has no image bytes; once an image
                        // exists, selections change remarkData but not the database.
                        if ((item.getByteArray() == null)) {

                            // Stores the row index under the key "id" in default preferences;
                            // commit writes it synchronously before the remark update.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor.putInt("id", id_pos);
                            editor.commit();

                            // The remark is keyed by the item's packet id from getPakets.
                            updateRemark(item.getPakets(), data);

                            if (!cm.isCameraSupport()) {
                                Toast.makeText(context, "Camera Not Supported", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                } catch (Exception ae) {
                    ae.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // An image is set only when bytes exist. Each position has its own view type, so no other
        // row's image can be left in this view.
        LoadingScanItem d = list.get(position);
        if (d.getByteArray() != null) {

            holder.iv.setImageBitmap(getBitmapObj(d.getByteArray()));
        }

        // Maps the saved remark text to the spinner index, compared without regard to case: Select
        // 0, Open 1, Damage 2, Loose 3, Leak 4, Seizure 5. Any other text leaves the current
        // selection.
        if (d.getRemark() != null) {
            String remark = d.getRemark();
            if (remark.equalsIgnoreCase("Select")) {
                holder.sp.setSelection(0);
            } else if (remark.equalsIgnoreCase("Open")) {
                holder.sp.setSelection(1);
            } else if (remark.equalsIgnoreCase("Damage")) {
                holder.sp.setSelection(2);
            } else if (remark.equalsIgnoreCase("Loose")) {
                holder.sp.setSelection(3);
            } else if (remark.equalsIgnoreCase("Leak")) {
                holder.sp.setSelection(4);
            } else if (remark.equalsIgnoreCase("Seizure")) {
                holder.sp.setSelection(5);
            }

        }

        // The click handler reads this tag to find the item. "isImage" stays "no" unless the item
        // has bytes, in which case the decoded Bitmap goes in the "image" extra.
        holder.iv.setTag(position);

        holder.iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(
                            context, ShowSelectedImage.class);
                    i.putExtra("isImage", "no");
                    int pos = (int) v.getTag();
                    LoadingScanItem item = list.get(pos);
                    if ((item.getByteArray() != null)) {
                        byte[] bArray = item.getByteArray();
                        Bitmap img = BitmapFactory
                                .decodeStream(new ByteArrayInputStream(
                                        bArray));
                        i.putExtra("isImage", "yes");
                        i.putExtra("image", img);
                    }
                    ((Activity) context).startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the waybill text opens the waybill popup for the item at the tagged position.
        holder.wb.setTag(position);
        holder.wb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                LoadingScanItem item = list.get(pos);

                showWaybillPopup(item, user);
            }
        });

        // Taps on the packet text do nothing.
        holder.pk.setTag(position);
        holder.pk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Returns the shared array itself; a slot stays null until a selection for that row has been
     * recorded.
     */
    public static String[] getRemarks() {
        return remarkData;
    }

    /**
     * Returns null when decodeStream cannot make an image from the bytes, and also when an
     * exception is logged.
     */
    public Bitmap getBitmapObj(byte[] bArray) {
        Bitmap bitmap = null;
        try {

            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                    bArray));

        } catch (Exception e) {
            Log.i("error", "Get Bitmap Object : " + e.toString());
        }
        return bitmap;
    }

    /**
     * Opens a MyDao, updates the remark for packet id, then closes it; errors are only logged.
     */
    public void updateRemark(String id, String remark) {
        try {
            MyDao dao = new MyDao(context);
            dao.open();
            dao.updateRemark(id, remark);
            dao.close();
        } catch (Exception e) {
            Log.i("error", "Update Remark Error :" + e.toString());
        }
    }

    /**
     * Clears the image column of every waybill row whose pack_id equals id.
     */
    public void updateImageStatus(String id) {
        try {
            DbHelper dbh = new DbHelper(context);
            SQLiteDatabase db = dbh.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("image", (byte[]) null);
            db.update("waybill", cv, "pack_id=?",
                    new String[]{id});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the waybill popup from the item and sets the field wb for the Details button. The
     * count reads scanned/expected, so 3 scanned of 5 expected shows "3/5". The DAO is open only
     * around the two count queries, and any exception is shown through cm.showMessage.
     */
    public void showWaybillPopup(final LoadingScanItem item, final String user) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater li = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.waybillinfo,
                    findViewById(R.id.waybillLayout));

            builder.setView(view);
            dig = builder.create();

            TextView WBTv = (TextView) view.findViewById(R.id.wbTV);
            TextView sacnedTv = (TextView) view.findViewById(R.id.wb_scn_expctTV);
            TextView bookingBranchTv = (TextView) view.findViewById(R.id.bkbrTV);
            TextView deliveryBranchtv = (TextView) view.findViewById(R.id.dlbrGtyTV);
            TextView nextHubTv = (TextView) view.findViewById(R.id.nextHubTV);
            TextView latLonTv = (TextView) view.findViewById(R.id.tvLatLong);

            Button backBtn = (Button) view.findViewById(R.id.wbBackBtn);
            Button detailsBtn = (Button) view.findViewById(R.id.wbDetailsBtn);

            this.wb = item.getWaybill();

            WBTv.setText(item.getWaybill());

            bookingBranchTv.setText(item.getBookingBranch());

            deliveryBranchtv.setText(item.getDeliveryGateway());
            nextHubTv.setText(item.getMwlc());

            MyDao dao = new MyDao(context);
            dao.open();

            String noOfScannedPackets = dao.getScannedPackets(item.getWaybill(), user) + "";

            sacnedTv.setText(noOfScannedPackets + "/" + dao.getExpectedPackets_ULT(item.getWaybill(), user));
            dao.close();

            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dig.dismiss();
                }
            });

            detailsBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field wb rather than the item, so it lists the waybill of the most
                    // recently opened waybill popup.
                    showNonScanPackets(wb, user);
                }
            });

            // Full-screen flags are set on the dialog window before it is shown.
            dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dig.show();

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Opens the edit popup only for items whose excess flag is "Y" in any case; any other flag
     * only shows a toast. Both fields are prefilled and disabled, and the shown values are also
     * kept as oldWb and oldPkt, the keys for a later save.
     */
    public void showExcessPopup(LoadingScanItem item) {

        if (item.getIsExcess().equalsIgnoreCase("Y")) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                LayoutInflater li = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                View view = li.inflate(R.layout.excessedit,
                        findViewById(R.id.editExcessLayout));

                builder.setView(view);

                dig = builder.create();

                final EditText etWb = (EditText) view.findViewById(R.id.etWBExcess);
                etWb.setEnabled(false);
                final EditText etPkt = (EditText) view.findViewById(R.id.etPktExcess);
                etPkt.setEnabled(false);

                Button backBtn = (Button) view.findViewById(R.id.btnExcessBack);
                Button saveBtn = (Button) view.findViewById(R.id.btnExcessSave);
                Button removeBtn = (Button) view.findViewById(R.id.btnExcessRemove);


                backBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dig.dismiss();
                    }
                });

                saveBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String waybill = etWb.getText().toString();
                        String packet = etPkt.getText().toString();

                        wbStr = etWb.getText().toString();
                        pktStr = etPkt.getText().toString();

                        // varifyWaybillLength returns true when something is wrong, so the
                        // confirmation opens only when both lengths pass.
                        if (!varifyWaybillLength(waybill, packet)) {
                            confirmationProcess("Save", dig);
                        }
                    }
                });

                removeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Remove skips the length check and goes straight to confirmation with the
                        // shown values.
                        wbStr = etWb.getText().toString();
                        pktStr = etPkt.getText().toString();

                        confirmationProcess("Remove", dig);

                    }
                });

                etWb.setText(item.getWaybill());
                etPkt.setText(item.getPakets());
                oldWb = item.getWaybill();
                oldPkt = item.getPakets();

                dig.show();

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Edit Not Allowed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On OK, runs saveWaybill or removeWaybill with the values stored in the fields, toasts the
     * result, dismisses the popup passed in as dig and recreates the Activity so the list reloads
     * from the database. Cancel adds no action of its own.
     */
    public void confirmationProcess(final String oprType, final AlertDialog dig) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Sure To " + oprType + " Waybill")
                    .setTitle(oprType + " Confirmation");

            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (oprType.equalsIgnoreCase("Save")) {
                                String result = saveWaybill(wbStr, pktStr, oldWb, oldPkt);
                                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                                dig.dismiss();
                                ((Activity) context).recreate();

                            } else if (oprType.equalsIgnoreCase("Remove")) {
                                String result = removeWaybill(wbStr, pktStr);
                                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                                dig.dismiss();
                                ((Activity) context).recreate();
                            }
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when the input is invalid: the waybill must be 8 characters and the packet 12.
     * Each failure shows its own toast, so an 8-character waybill with an 11-character packet
     * gives one toast and true. A null input throws before result is reassigned, so it also
     * returns true.
     */
    public boolean varifyWaybillLength(String waybill, String packet) {
        boolean result = true;
        try {
            boolean wrong = false;

            if (waybill.length() != 8) {
                Toast.makeText(context, "Wrong Waybill Entered", Toast.LENGTH_SHORT).show();
                wrong = true;
            }

            if (packet.length() != 12) {
                Toast.makeText(context, "Wrong Packet Entered", Toast.LENGTH_SHORT).show();
                wrong = true;
            }
            result = wrong;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rewrites wb and pack_id on rows matching the old pair. Returns "success" when at least one
     * row changed, "fail" when none did, and "" if an exception was thrown.
     */
    public String saveWaybill(String waybill, String packet, String oldWaybill, String oldPacket) {
        String result = "";
        try {

            DbHelper dbh = new DbHelper(context);
            SQLiteDatabase db = dbh.getWritableDatabase();
            ContentValues cV = new ContentValues();
            cV.put("wb", waybill);
            cV.put("pack_id", packet);

            long r = db.update("waybill", cV, "wb=? and pack_id=?", new String[]{oldWaybill, oldPacket});

            if (r > 0) {
                result = "success";
            } else {
                result = "fail";
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes rows matching both waybill and packet. Returns "success" or "fail" by row count, or
     * the exception text on error.
     */
    public String removeWaybill(String waybill, String packet) {
        String result = "";
        try {
            DbHelper dbh = new DbHelper(context);
            SQLiteDatabase db = dbh.getWritableDatabase();

            long r = db.delete("waybill", "wb=? and pack_id=?", new String[]{waybill, packet});

            if (r > 0) {
                result = "success";
            } else {
                result = "fail";
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
            result = e.toString();
        }

        return result;
    }
    /**
     * Backs the non-scanned list so the text watcher can filter it.
     */
    private ArrayAdapter<String> adapter = null;

    /**
     * Builds a full-screen popup listing the packet ids returned by getNonScanPackets. The header
     * shows the waybill and the count, and typing in the edit field filters the list.
     */
    public void showNonScanPackets(String wb, String user) {
        try {


            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.nonscanpkts,
                    findViewById(R.id.nonScanPopup));

            alertBuilder.setView(view);

            TextView tv = (TextView) view.findViewById(R.id.tvNonScan);
            EditText etText = (EditText) view.findViewById(R.id.etNonScan);
            ListView lv = (ListView) view.findViewById(R.id.lvNonScan);

            Button backBtn = (Button) view.findViewById(R.id.nonScanBtn);

            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dig1.dismiss();
                }
            });

            String data[] = getNonScanPackets(wb, user);

            tv.setText("WB# : " + wb + "  Total :" + data.length);
            adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, data);

            lv.setAdapter(adapter);

            etText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ArrayAdapter's built-in filter keeps entries that start with the typed text
                    // or have a word that starts with it.
                    adapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            dig1 = alertBuilder.create();

            dig1.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dig1.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects waybillinfo_ult rows for this waybill and user whose pkt_id is absent from the
     * waybill table's pack_id values for the same user, ordered by pkt_id. user fills both
     * placeholders. Collects the third column of each row and returns null when there are no rows
     * or on error.
     */
    public String[] getNonScanPackets(String wb, String user) {
        String[] nonScannedPkts = null;
        try {
            DbHelper dbh = new DbHelper(context);
            SQLiteDatabase db = dbh.getWritableDatabase();

            String nonScannedPktsQuery = "select * from waybillinfo_ult where pkt_id not in (" +
                    "select pack_id from waybill where cr_by=?)" +
                    " and waybillinfo_ult.wb=? and " +
                    "user=? order by pkt_id";

            Cursor nonScannedPktCursor = db.rawQuery(nonScannedPktsQuery, new String[]{user, wb, user});


            if (nonScannedPktCursor != null && nonScannedPktCursor.getCount() > 0) {
                nonScannedPkts = new String[nonScannedPktCursor.getCount()];
                int rowCr = 0;
                nonScannedPktCursor.moveToFirst();
                do {
                    nonScannedPkts[rowCr] = nonScannedPktCursor.getString(2);
                    rowCr++;
                } while (nonScannedPktCursor.moveToNext());
            }
            if (nonScannedPktCursor != null) {
                nonScannedPktCursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return nonScannedPkts;
    }

    // Popups are inflated without a parent root
    private ViewGroup findViewById(int layoutId) {
        return null;
    }

}
