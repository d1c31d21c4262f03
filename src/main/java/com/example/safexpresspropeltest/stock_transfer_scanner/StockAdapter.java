/*
 * Lists stock-transfer waybills with a row number and the scanned and in-stock counts, and colours
 * a row red when the local database flags its waybill as excess. Tapping a waybill opens a dialog
 * that lists its packets from the database. Buttons in the dialog switch between the scanned and
 * non-scanned lists. Each database read sits inside its own openDb/closeDb pair on the shared
 * StockTransferOprs, so no connection stays open between calls. The stType given to the
 * constructor is passed to each packet query the dialog makes.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;

import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends BaseAdapter {
    private Context ctx = null;
    private ArrayList<StockAdapterBean> list = null;
    private String waybill = "";
    private String listpktid = "";
    private String pktcondition = "", pktcondval = "";
    private StockTransferOprs stOprs;
    private LayoutInflater inflater;
    private Activity activity;
    private CommonMethods cm;
    private AlertDialog alertDialog;
    private ArrayList<Count_Pkt_waybillBean> listpkt = new ArrayList<Count_Pkt_waybillBean>();
    private List<String> Ultselector;
    private String pktid1 = "";
    private String pktcondval1 = "";
    private String pktconditoin1 = "";
    private int pktitem;
    private String stType = "";

    /**
     * ctx must be an Activity: it is cast here, and the dialog later uses it to get the inflater
     * and to find lltotalpkt. Any other Context throws ClassCastException.
     */
    public StockAdapter(Context ctx, int gridViewResourceId, ArrayList<StockAdapterBean> list, String stType) {
        this.ctx = ctx;
        this.list = list;
        this.activity = (Activity) ctx;
        this.stType = stType;
        cm = new CommonMethods(ctx);
        stOprs = new StockTransferOprs(ctx);
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Giving each position its own view type means ListView only returns a convertView built
        // for the same position. With an empty list the count stays at 1, because ListView does
        // not accept zero.
        return Math.max(1, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockAdapterBean obj = list.get(position);
        // These three fields are overwritten on every getView call, so once the list is drawn they
        // hold the values of whichever row was bound last.
        listpktid = obj.getPackid();
        pktcondition = obj.getPktcondition();
        pktcondval = obj.getPktcondval();
        StockViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.barcodedetails, parent, false);
            holder = new StockViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StockViewHolder) convertView.getTag();
        }
        holder.tvWb.setText(obj.getWaybill());
        // The excess check opens and closes the database for each row it binds. Red is set only
        // when the check passes, and since each position has its own view type a recycled view
        // always belongs to the same waybill.
        stOprs.openDb();
        if (stOprs.isExcessWaybill(obj.getWaybill())) {
            holder.tvWb.setTextColor(Color.RED);
            holder.tvScn.setTextColor(Color.RED);
            holder.tvStk.setTextColor(Color.RED);
        }
        stOprs.closeDb();
        // Row numbers start at 1, so position 0 shows "1".
        holder.tvSno.setText("" + (position + 1));
        holder.tvScn.setText(obj.getScanned());
        holder.tvStk.setText(obj.getAvailable());
        // The row index is stored on the view, and the click listener reads it back from the tag
        // to pick the bean.
        holder.tvWb.setTag(position);
        holder.tvWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                StockAdapterBean sab = list.get(position);
                String waybill = sab.getWaybill();
                showWaybllPopup(waybill);
            }
        });

        return convertView;
    }

    /**
     * Builds and shows the packet dialog for one waybill. The scanned list is loaded before the
     * dialog is built, and each button reloads from the database, so the list matches the database
     * at the moment of each click. Any exception while building the dialog is caught and printed,
     * and then no dialog appears.
     */
    public void showWaybllPopup(final String waybill) {
        stOprs.openDb();
        stOprs.getStockTransferScannedCountWaybill(waybill, stType);
        stOprs.closeDb();
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.totalpacketdetail, (ViewGroup) activity.findViewById(R.id.lltotalpkt));
            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            stOprs.openDb();
            final List<Count_Pkt_waybillBean> listPktids = stOprs.getScannedPkgs(waybill, stType);
            stOprs.closeDb();
            ImageView closeBtn = (ImageView) layout.findViewById(R.id.ivBack);
            // The listener reads the alertDialog field, which is assigned below before show(), so
            // it is set by the time a click can arrive. Because the field is shared, opening a
            // second popup replaces the reference to the first.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            ImageView logout = (ImageView) layout.findViewById(R.id.ivLogout);
            // INVISIBLE hides the logout icon but, unlike GONE, keeps its space in the header
            // layout.
            logout.setVisibility(View.INVISIBLE);

            final ListView listViewpkt = (ListView) layout.findViewById(R.id.listpacket);
            TextView tv = (TextView) layout.findViewById(R.id.txttotalpkt);
            tv.setText("Scan pkgs : " + listPktids.size());

            PktAdapter adapter = new PktAdapter(ctx, R.layout.pktiditem, listPktids);
            listViewpkt.setAdapter(adapter);

            Button btnScn=(Button)layout.findViewById(R.id.btnScanPkgs);
            // Reloads the scanned packets. An empty result clears the list with a null adapter,
            // while the header still shows the count, for example "Scan pkgs : 0".
            btnScn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stOprs.openDb();
                    List<Count_Pkt_waybillBean>  listPktids=stOprs.getScannedPkgs(waybill,stType);

                    stOprs.closeDb();

                    tv.setText("Scan pkgs : "+listPktids.size());
                    if(listPktids!=null&&listPktids.size()>0) {


                        PktAdapter adapter = new PktAdapter(ctx, R.layout.pktiditem, listPktids);
                        listViewpkt.setAdapter(adapter);

                    }else
                    {
                        listViewpkt.setAdapter(null);
                    }

                }
            });

            Button btnNonScn=(Button)layout.findViewById(R.id.btnNonScanPkgs);
            // Shows the list returned by getNonScannedPkgs, and the header changes to "Nonscan
            // pkgs : n", where n is the size of that list.
            btnNonScn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stOprs.openDb();
                    List<Count_Pkt_waybillBean>  listPktids=stOprs.getScannedPkgs(waybill,stType);
                    List<Count_Pkt_waybillBean>  listPktids1=stOprs.getNonScannedPkgs(waybill,stType);
                    listPktids.retainAll(listPktids1);

                    stOprs.closeDb();
                    tv.setText("Nonscan pkgs : "+listPktids1.size());
                    if(listPktids1!=null&&listPktids1.size()>0) {


                        PktAdapter adapter = new PktAdapter(ctx, R.layout.pktiditem, listPktids1);
                        listViewpkt.setAdapter(adapter);

                    }else
                    {
                        listViewpkt.setAdapter(null);
                    }
                }
            });

            builder1.setView(layout);
            alertDialog = builder1.create();
            // The window layout gets 100 for width and 600 for height, in pixels, before the
            // dialog is shown.
            alertDialog.getWindow().setLayout(100, 600);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the row's views once per inflated row so that later binds can reuse them.
     */
    private class StockViewHolder {
        TextView tvWb, tvScn, tvStk, tvSno;
        LinearLayout ll;

        public StockViewHolder(View v) {
            tvSno = (TextView) v.findViewById(R.id.tvSno);
            tvWb = (TextView) v.findViewById(R.id.tvSTWaybill);
            tvScn = (TextView) v.findViewById(R.id.tvSTScanned);
            tvStk = (TextView) v.findViewById(R.id.tvStInStock);
            ll = (LinearLayout) v.findViewById(R.id.llStkMain);
        }
    }


}
