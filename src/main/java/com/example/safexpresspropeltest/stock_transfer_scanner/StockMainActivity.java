/*
 * Entry screen for stock transfer, offering two paths. The to-location path saves the transfer
 * type "tobr" and opens a scanning screen chosen by device model. The from-branch path first
 * checks the network, then calls the from-branch detail API with the user id. On success it stores
 * the first returned branch in preferences and replaces this screen with GetRequestNoReport.
 * branch and userid are read from default preferences in onCreate and passed on as extras, while
 * getResponseFromBR reads a branchid reply through a plain URL connection into the response field.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * This class is having from branch and to branch multiple option using linearlayout
 */
public class StockMainActivity extends Activity {
    private CommonMethods cm;
    private StDao dbo = null;
    private LinearLayout grst_bt;
    /**
     * Both start empty and are filled from preferences in onCreate; a missing key leaves "", which
     * is then sent unchanged in extras and in the API call.
     */
    private String branch = "", userid = "";
    private Context ctx;
    /**
     * Holds the raw body read by getResponseFromBR, and stays as it was until a read there
     * completes.
     */
    private String response = "";
    private SharedPreferences sp = null;
    private LinearLayout st_bt;
    private LinearLayout st_toLocation;
    private RetroFitApiCaller retroFitApiCaller;
    private String name;
    private String frombranch;
    private String branchname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_transfer_main);
        // An exception while wiring views is only printed, so a missing view id stops the
        // listeners after it from being set while the screen stays open.
        try {
            ctx = this;
            retroFitApiCaller = new RetroFitApiCaller(this);
            grst_bt = (LinearLayout) findViewById(R.id.gstr_bt);
            st_toLocation = (LinearLayout) findViewById(R.id.st_toLocation);
            dbo = new StDao(this);
            cm = new CommonMethods(this);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            branch = sp.getString("branch", "");
            userid = sp.getString("userid", "");
            st_toLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callOrigionScanningActivity("tobr");

                }
            });
            grst_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network check runs on each click, so offline the API is not called and a
                    // message is shown instead.
                    if (CheckNetworkState.isNetworkAvailable(StockMainActivity.this)) {
                        callFromBranchDetailsApi(userid);

                    } else {
                        cm.showMessage("Internet Connection Problem...");
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * A result of "success" (any case) passes the output list to parseFromBranchData. Any other
     * result shows message and error in a toast. A null body, or a reply without a result or
     * without rows, is reported as an API or network problem.
     */
    public void callFromBranchDetailsApi(String userid) {
        retroFitApiCaller.callStockTransferFromBranchDetailApi(userid, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                // The cast expects the callback payload to be a FromBrRes; any other type throws
                // ClassCastException inside the callback.
                FromBrRes res = (FromBrRes) dataGeneric.getGen();
                if (FromBrRes.isUsable(res)) {
                    if ("success".equalsIgnoreCase(res.getReseult())) {
                        List<FromBrPojo> list = res.getOutput();
                        parseFromBranchData(list);
                    } else {
                        cm.showToast(res.getMessage() + " " + res.getError());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }

            }
        });
    }

    /**
     * The first entry writes its masterid and branchname to preferences under "frombranch" and
     * "branchname", then starts GetRequestNoReport with branchid and userid extras. An empty list
     * starts nothing and leaves this screen open.
     */
    public void parseFromBranchData(List<FromBrPojo> list) {
        for (FromBrPojo fp : list) {
            name = fp.getName();
            frombranch = fp.getMasterid();
            branchname = fp.getBranchname();

            Intent intent = new Intent(StockMainActivity.this, GetRequestNoReport.class);
            intent.putExtra("branchid", branch);
            intent.putExtra("userid", userid);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("frombranch", frombranch);
            editor.putString("branchname", branchname);
            // commit writes synchronously, so both values are stored before GetRequestNoReport is
            // started.
            editor.commit();
            startActivity(intent);
            // finish removes this screen, so pressing Back from the report does not come back
            // here.
            finish();
            break;
        }
    }


    /**
     * Saves sttype under "sttype" with commit before any scanning screen starts, then picks the
     * screen by Build.MODEL, ignoring case. For example, model "tc26" opens
     * TC25StockTransferActivity, and a model not in the list opens NormalAndroidDevices.
     */
    public void callOrigionScanningActivity(String sttype) {
        Intent intent = null;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("sttype", sttype);
            editor.commit();

            String model = android.os.Build.MODEL;
            // Models hhg, C72, C76 and c72e start StockTransfer72EActivity without the branchid
            // and userid extras and return early; every other path below adds them.
            if (model.equalsIgnoreCase("hhg") || model.equalsIgnoreCase("C72") || model.equalsIgnoreCase("C76") || model.equalsIgnoreCase("c72e")) {
                Intent samrt_app = new Intent(ctx, StockTransfer72EActivity.class);
                startActivity(samrt_app);
                return;
            } else if (model.equalsIgnoreCase("C4050") || model.equalsIgnoreCase("C4050-Q4"))
                intent = new Intent(this, StockTransferOriginC4050Activity.class);

            else if (model.equalsIgnoreCase("GT-500") || model.equalsIgnoreCase("GT500"))
                intent = new Intent(this, Gt500OrigionActivity.class);
            else if (model.equalsIgnoreCase("SQ51C") || model.equalsIgnoreCase("i6300"))
                intent = new Intent(this, UrovoSTScanActivity.class);
            else if (model.equalsIgnoreCase("TC25") || model.equalsIgnoreCase("TC26"))
                intent = new Intent(this, TC25StockTransferActivity.class);
            else {
                intent = new Intent(ctx, NormalAndroidDevices.class);
            }
            intent.putExtra("branchid", branch);
            intent.putExtra("userid", userid);
            startActivity(intent);
        } catch (Exception e) {
            // If starting the activity fails, the error is only printed and the user stays on this
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole reply from ApplicationApi.url plus "branchid?userid=" and the user id into
     * response, one character at a time, using the platform default charset. The calling thread is
     * blocked until the stream ends or the read timeout fires.
     */
    public void getResponseFromBR() {
        String url = ApplicationApi.url + "branchid?userid=" + userid;
        try {
            StringBuilder sb = new StringBuilder();
            java.net.URL mUrl;
            InputStreamReader instream = null;
            mUrl = new java.net.URL(url);
            java.net.URLConnection connection = mUrl.openConnection();
            int i;
            if (connection != null) {
                // 10 * 60 * 1000 = 600000 ms, which is a ten-minute read timeout.
                connection.setReadTimeout(10 * 60 * 1000);
            }
            if (connection != null && connection.getInputStream() != null) {
                instream = new InputStreamReader(connection.getInputStream(), java.nio.charset.Charset.defaultCharset());
                BufferedReader bfr = new BufferedReader(instream);
                try {
                    while ((i = bfr.read()) != -1) {
                        sb.append((char) i);
                    }
                } finally {
                    // The finally block closes the reader even if a read fails, and closing the
                    // BufferedReader also closes the stream it wraps.
                    bfr.close();
                }

            }
            response = sb.toString();
            System.out.println(response);
            instream.close();
        } catch (Exception e) {
            // Any failure, such as a connection or timeout error, is shown with its exception
            // text, and response keeps its earlier value.
            cm.showMessage("Stock Transfer Activity page: " + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void logout(View vk) {
        // The View argument is not read; the logout itself is handed to NavigateTo.
        new NavigateTo(this).logout();
    }

    public void goback(View vk) {
        // Closes this screen without saving anything.
        finish();
    }
}
