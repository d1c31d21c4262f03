/*
 * Shows the air menu: a grid of two items, Air Loading and Air Unloading, under the user name,
 * branch and app version. onCreate reads user and branch values from default shared preferences,
 * writes the ids back under other keys, and builds the grid. A tap stores "alt" or "ault" as
 * tallytype and starts the loading or unloading list activity with BranchID and UserID extras, but
 * only when a network connection is found; otherwise it shows a toast.
 */
package com.example.safexpresspropeltest.proscan_air;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.CustomGridViewAdapter;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.normal_loading.Item;
import com.example.safexpresspropeltest.proscan_air_unloading.AirUnloadingList;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingList;

import java.util.ArrayList;

public class AirTypeActivity  extends Activity {

    private GridView gridView;
    private CustomGridViewAdapter customGridAdapter;
    private Context ctx;
    private HeaderNavigation headerNavigation;
    private TextView name, branch;
    private String branchname, username, branchid, userid;
    private ArrayList<Item> gridArray = new ArrayList<Item>();
    private Bitmap loading, unloading;
    private LinearLayout llwv;
    private ProscanApplication pa = null;
    private TextView tvAppVersion;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_layout);

        // All setup sits in one try block, so a failure at any step is printed and every later
        // step is skipped, leaving the screen partly set up.
        try {

            ctx = AirTypeActivity.this;

            headerNavigation = new HeaderNavigation(AirTypeActivity.this);

            pa = (ProscanApplication) getApplicationContext();

            // Must run before the text views are filled, since branchname and username are null
            // until it sets them.
            initValues();

            name = (TextView) findViewById(R.id.textViewName);
            branch = (TextView) findViewById(R.id.textViewbranchlogin);
            gridView = (GridView) findViewById(R.id.gridView1);

            Typeface custom_font = Typeface.createFromAsset(getAssets(),
                    "fonts/OpenSans-Regular.ttf");
            name.setTypeface(custom_font);
            branch.setTypeface(custom_font);
            branch.setText("Branch : " + branchname);
            name.setText("Welcome, " + username);

            tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
            tvAppVersion.setText("Version : " + pa.getVersionName());

            // initValues reads "BranchID" and "userID"; the ids are written back here under the
            // lowercase keys "branch" and "userid". commit writes synchronously.
            SharedPreferences.Editor Obj_Edit = PreferenceManager
                    .getDefaultSharedPreferences(AirTypeActivity.this).edit();

            Obj_Edit.putString("branch", branchid);
            Obj_Edit.putString("userid", userid);

            Obj_Edit.commit();
            loading = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
            unloading = BitmapFactory.decodeResource(getResources(), R.drawable.unloading);


            // Grid positions follow insertion order, loading 0 and unloading 1, which the click
            // handler compares; reordering these lines swaps where each tap leads.
            gridArray.add(new Item(loading, "Air Loading"));
            gridArray.add(new Item(unloading, "Air Unloading"));

            customGridAdapter = new CustomGridViewAdapter(this, R.layout.grid_row, gridArray);

            gridView.setAdapter(customGridAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    // Every tap rewrites the ids, also under "branchid", before the network check,
                    // so they are stored even when no activity starts.
                    SharedPreferences.Editor executeobj = PreferenceManager
                            .getDefaultSharedPreferences(AirTypeActivity.this).edit();
                    executeobj.putString("branch", branchid);
                    executeobj.putString("branchid", branchid);
                    executeobj.putString("userid", userid);
                    executeobj.commit();
                    if (position == 0) {

                        if (CheckNetworkConnection.isNetworkAvailable(AirTypeActivity.this)) {
                            SharedPreferences.Editor executeobj1 = PreferenceManager
                                    .getDefaultSharedPreferences(AirTypeActivity.this).edit();
                            // commit writes synchronously, so tallytype is already stored as "alt"
                            // when the loading list activity starts.
                            executeobj1.putString("tallytype", "alt");
                            executeobj1.commit();
                            Intent intemt = new Intent(AirTypeActivity.this,
                                    AirLoadingList.class);
                            intemt.putExtra("BranchID", branchid);
                            intemt.putExtra("UserID", userid);
                            startActivity(intemt);
                        } else {
                            ShowMessage("No Internet Connection Found");
                        }
                    }

                    if (position == 1) {

                        if (CheckNetworkConnection.isNetworkAvailable(AirTypeActivity.this)) {


                            SharedPreferences.Editor executeobj1 = PreferenceManager
                                    .getDefaultSharedPreferences(AirTypeActivity.this)
                                    .edit();
                            // Same steps as position 0, storing "ault" and starting the unloading
                            // list.
                            executeobj1.putString("tallytype", "ault");
                            executeobj1.commit();
                            Intent intemt = new Intent(
                                    AirTypeActivity.this,
                                    AirUnloadingList.class);
                            intemt.putExtra("BranchID", branchid);
                            intemt.putExtra("UserID", userid);
                            startActivity(intemt);
                        } else {
                            ShowMessage("No Internet Connection Found");
                        }
                    }
                }
            });

            llwv = (LinearLayout) findViewById(R.id.llwebview);
            // The web view container of the menu layout is hidden on this screen.
            llwv.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initValues() {

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AirTypeActivity.this);

        // Missing keys give "", e.g. no stored BranchName shows "Branch : " with nothing after it.
        // Keys are case-sensitive, so "userID" read here is a different entry from "userid"
        // written in onCreate.
        branchname = settings.getString("BranchName", "");
        branchid = settings.getString("BranchID", "");
        userid = settings.getString("userID", "");
        username = settings.getString("username", "");

    }

    private void ShowMessage(String string) {
        // Short toast, used for the no-connection message.
        Toast.makeText(AirTypeActivity.this, string, Toast.LENGTH_SHORT).show();

    }
}
