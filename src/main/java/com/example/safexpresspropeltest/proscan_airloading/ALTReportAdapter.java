/*
 * Backs a list of air-loading scan rows, showing each waybill, its scanned/available package count
 * and a serial number, plus an off-load reason spinner that appears only when fewer packages were
 * scanned than are available. The constructor reads the user id and a JSON-stored tally from
 * default shared preferences. Choosing a spinner entry writes that waybill's reason through MyDao,
 * inserting the first time and updating afterwards. Binding a row reads the stored reason id back
 * and maps it onto a spinner index. Each MyDao helper opens the database, makes one call and
 * closes it.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.OffLoadData;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ALTReportAdapter  extends ArrayAdapter{

    int layout;
    private List<AirLoadingScanPojo> list;
    private String waybills = "";
    private MyDao db = null;
    private ArrayList<OffLoadData> offLoadList = new ArrayList<>();
    /**
     * Spinner entries; their order must match the id-to-index mapping in getView and the list
     * built in getOffLoadObject.
     */
    private String[] offLoadArr = {"Select","Not Found","Wrong Gateway","Part Dispatch","Excess Load","Hold"};
    private String userid = "";
    private Context context;
    //Share Preferences
    private SharedPreferences sp;
    private String tallyNo = "";
    private ALTListBean tallyRow = null;






    /**
     * Expects an "airlt" preference holding ALTListBean JSON; tallyRow is dereferenced at once, so
     * a missing entry makes construction fail.
     */
    public ALTReportAdapter(Context context, int layout, List<AirLoadingScanPojo>buslistDetails) {
        super(context, layout, buslistDetails);
        this.context = context;
        this.list = buslistDetails;
        this.layout = layout;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        userid = sp.getString("userid", "");
        String selectedJson = sp.getString("airlt", "");
        Gson gson = new Gson();
        tallyRow = gson.fromJson(selectedJson, ALTListBean.class);
        tallyNo = tallyRow.getTallyno();
        db = new MyDao(context);


    }


    /**
     * Giving every position its own view type means a recycled row is only handed back for the
     * same position, which is why getView fills the row's text only when it first inflates it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return list.size();
    }

    private class ALTViewHolder {
        TextView wbun;
        TextView pkgun;
        TextView actpkgun;
        TextView sno;
        Spinner spin;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The database is opened here and again inside each helper below, which close it after
        // their own call.
        db.open();
        final AirLoadingScanPojo bd = list.get(position);
        ALTViewHolder viewHolder = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(layout, null);
            viewHolder = new ALTViewHolder();
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            viewHolder.wbun = (TextView) convertView.findViewById(R.id.text_wbun);
            viewHolder.pkgun = (TextView) convertView.findViewById(R.id.text_pkg);
            viewHolder.sno = (TextView) convertView.findViewById(R.id.sno);
            viewHolder.spin = (Spinner)convertView.findViewById(R.id.offLoadSpinner);
            viewHolder.wbun.setTypeface(type);
            viewHolder.pkgun.setTypeface(type);
            viewHolder.sno.setTypeface(type);
            viewHolder.wbun.setText(bd.getWaybill());
            viewHolder.pkgun.setText(bd.getScanPkgs()+"/"+bd.getAvlPkgs());
            viewHolder.sno.setText((position + 1) + "");
            // Each row gets its own spinner adapter over the shared offLoadArr labels.
            final ArrayAdapter adapter = new ArrayAdapter(context,R.layout.text_spiner,offLoadArr);
            viewHolder.spin.setAdapter(adapter);


            convertView.setTag(viewHolder);
        }
        else
        {
            ///here we are getting the row view and eliminate the creation of objects again and again .
            viewHolder = (ALTViewHolder) convertView.getTag();
        }

        // Both counts are parsed as ints, so a non-numeric value throws. For example scanned "3"
        // of available "5" shows the spinner; "5" of "5" hides it but keeps its space.
        if (Integer.parseInt(bd.getScanPkgs()) < Integer.parseInt(bd.getAvlPkgs())) {
            viewHolder.spin.setVisibility(View.VISIBLE);
        }else {
            viewHolder.spin.setVisibility(View.INVISIBLE);
        }

        // The row position is stored on the spinner because the listener's own position parameter
        // is the chosen entry's index, not the row.
        viewHolder.spin.setTag(position);
        viewHolder.spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Integer pos = (Integer) parent.getTag();
                // The waybill is read from the list by the tagged position, then turned into its
                // wb id and reason id, e.g. "Part Dispatch" gives "701".
                String wb = list.get(pos).getWaybill();
                String offLoadReason = parent.getItemAtPosition(position).toString();
                String offLoadReasonId = getOffLoadReasonId(offLoadReason);
                String offLoadWbId = getOffLoadWbID(wb);
                String tallyId = tallyRow.getId();
                String status = "active";
                // Going back to "Select" only updates an existing record, with reason id "0", and
                // never inserts one.
                if(offLoadReason.equalsIgnoreCase("select")){
                    String offLoadStatus = updateOffLoadReason(offLoadWbId, offLoadReasonId,offLoadReason);
                }else {
                    // A waybill with no stored reason is inserted with the current time and
                    // "active" status; later choices update the same record.
                    if(!isOffLoadSet(wb)){
                        saveOffLoadReasons(tallyId,offLoadWbId,offLoadReasonId,userid,userid,wb,""+new Date(),status,offLoadReason,tallyNo);
                    }else{
                        String offLoadStatus = updateOffLoadReason(offLoadWbId, offLoadReasonId,offLoadReason);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //and update spinner selected value also
        String selectedValue = getSelectedOffLoadReason(bd.getWaybill());
        // Stored ids map to spinner indexes in offLoadArr order, e.g. "701" selects index 3 ("Part
        // Dispatch"). Any other value, including "" when the lookup failed, leaves the spinner as
        // it is.
        if(selectedValue.equalsIgnoreCase("0")){
            viewHolder.spin.setSelection(0);
        }
        else if(selectedValue.equalsIgnoreCase("699")){
            viewHolder.spin.setSelection(1);
        }
        else if(selectedValue.equalsIgnoreCase("700")){
            viewHolder.spin.setSelection(2);
        }
        else if(selectedValue.equalsIgnoreCase("701")){
            viewHolder.spin.setSelection(3);
        }
        else if(selectedValue.equalsIgnoreCase("702")){
            viewHolder.spin.setSelection(4);
        }
        else if(selectedValue.equalsIgnoreCase("712")){
            viewHolder.spin.setSelection(5);
        }

        return convertView;

    }


    /**
     * Rebuilds the name-to-id table on every call; getOffLoadReasonId calls it before each lookup.
     */
    public void getOffLoadObject(){
        offLoadList = new ArrayList<OffLoadData>();
        offLoadList.add(new OffLoadData(0,"Select"));
        offLoadList.add(new OffLoadData(699,"Not Found"));
        offLoadList.add(new OffLoadData(700,"Wrong Gateway"));
        offLoadList.add(new OffLoadData(701,"Part Dispatch"));
        offLoadList.add(new OffLoadData(702,"Excess Load"));
        offLoadList.add(new OffLoadData(712,"Hold"));
    }

    /**
     * Returns the wb id of the first row whose waybill matches, ignoring case; "" when none
     * matches, or the exception text if the scan fails.
     */
    public String getOffLoadWbID(String wb){
        String wbid = "";
        try{
            for(AirLoadingScanPojo  wsPojo :  list){
                String wbun = wsPojo.getWaybill();
                if(wbun.equalsIgnoreCase(wb)){
                    wbid=wsPojo.getWbid();
                    break;
                }
            }

        }catch (Exception e){
            wbid = e.toString();
        }
        return wbid;
    }

    /**
     * Looks up a tally id by tally number; on failure the exception text is returned in place of
     * an id.
     */
    public String getTallyId(String tally_No){

        String tallyId = "";
        try {
            db.open();
            tallyId = db.getTallyId_Info(tally_No);
            db.close();
        }catch (Exception e){
            tallyId=e.toString();
        }
        return tallyId;
    }

    /**
     * Errors while saving are only printed, so the caller cannot tell whether the insert happened.
     */
    public void saveOffLoadReasons(String tallyId,String wbId,String offLoadReason,String crby,String updby,String wb,String crdt,String status,String offLoadReasonNAME,String tallyNo){
        db.open();
        try {
            db.saveOffLoadReasonDetails(tallyId, wbId, offLoadReason, crby, updby, wb, crdt, status,offLoadReasonNAME,tallyNo);
        }catch (Exception e){
            e.printStackTrace();
        }
        db.close();

    }


    /**
     * Case-insensitive match of a reason label to its numeric id as a string; an unknown label
     * yields "".
     */
    public String getOffLoadReasonId(String offLoadReasonName){
        String offLoadReasonNameID = "";
        getOffLoadObject();

        try {
            for(OffLoadData offLoadData : offLoadList){
                String offLoadReasonStr = offLoadData.getOffLoadReason();
                if(offLoadReasonStr.equalsIgnoreCase(offLoadReasonName)){
                    offLoadReasonNameID=""+ offLoadData.getOffLoadId();
                    break;
                }
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
        return offLoadReasonNameID;

    }

    /**
     * Returns false both when no reason is stored for the waybill and when the lookup throws, so a
     * failed lookup leads to an insert.
     */
    public boolean isOffLoadSet(String wb){
        boolean  offLoadStatus = false;
        try {
             db.open();
             offLoadStatus = db.isOffLoadFound(wb);
             db.close();
        }catch (Exception e){
         e.printStackTrace();
        }
        return offLoadStatus;
    }

    /**
     * Returns whatever status string MyDao reports, or "" if the update throws.
     */
    public String updateOffLoadReason(String wbid,String offLoadReason,String offLoadReasonName){
        String updatedStatus ="";
        try {

            db.open();
            updatedStatus = db.updateOffLoadReason(wbid,offLoadReason,offLoadReasonName);
            db.close();
        }catch (Exception e ){
                      e.printStackTrace();
        }
        return updatedStatus;
    }

    /**
     * Returns the stored reason id for the waybill as text, or "" on failure, which getView leaves
     * unmatched.
     */
    public String getSelectedOffLoadReason(String wb){
        String offloadReason = "";
        try {
            db.open();
            offloadReason = db.getSelectedOffloadWb(wb);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return offloadReason;
    }



}
