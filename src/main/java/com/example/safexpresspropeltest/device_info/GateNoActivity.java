/*
 * Takes the gate number of a parked vehicle, typed or read by the device's barcode scanner, then
 * opens the unloading scanning screen. onCreate prefills the field when the tally in
 * tally_gate_manual matches the one in tally_gate_ai. The Next button saves the gate before moving
 * on. The scanner instance is obtained in onCreate, opened in the background by InitTask on each
 * onResume and closed in onPause. Hardware key presses start and stop scans, and mScanCallback
 * writes the results into the gate field.
 */
package com.example.safexpresspropeltest.device_info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.zebra.adc.decoder.Barcode2DWithSoft;

public class GateNoActivity extends Activity {
    private Context ctx = null;
    private CommonMethods cm;
    private HeaderNavigation headerNavigation;
    private CallScanningScreens sc;
    private EditText etGateNo;
    private Button btnNext;

    /**
     * Stays null when getInstance throws, and every later use checks for null, so typed entry
     * still works.
     */
    public Barcode2DWithSoft mReader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);;
        setContentView(R.layout.activity_gate_no);

        try{
            this.ctx = GateNoActivity.this;
            this.cm = new CommonMethods(this.ctx);
            this.headerNavigation = new HeaderNavigation(ctx);
            sc = new CallScanningScreens();

//            initializing barcode module
            initChainwayC4050Context();

            etGateNo = (EditText) findViewById(R.id.etGateNo);

            //get tally no and gate number from sp
            String tallyGateSP = cm.getSpData("tally_gate_ai");
            String mTallyGateSp = cm.getSpData("tally_gate_manual");
            // Both values have the form tally_gate, e.g. "T123_5" splits into ["T123", "5"]. A
            // manual value without an underscore has no gate to prefill.
            String[] separated = tallyGateSP.split("_");
            String[] separated1 = mTallyGateSp.split("_");
            // Prefill needs a gate part in the manual value and equal tallies, ignoring case; for
            // example, manual "t123_5" against "T123_7" fills 5.
            if(separated1.length > 1 && separated[0].equalsIgnoreCase(separated1[0])){
                //default manual value for gate no
                etGateNo.setText(separated1[1]);
            }

            btnNext = (Button) findViewById(R.id.btnGateNoNext);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Call Next Screen
                    String gateNo = etGateNo.getText().toString();
                    // Both checks reject only an empty field; a value made of spaces is accepted
                    // and saved.
                    if(!gateNo.equalsIgnoreCase("") && gateNo.length() > 0){

                        cm.saveSPData("manualgateno", gateNo);
                        // Tally 123 and gate 5 give "123_5", which the next onCreate compares
                        // against tally_gate_ai.
                        String tallyAndGateNo = cm.getSpData("tallyno")+"_"+gateNo;
                        cm.saveSPData("tally_gate_manual", tallyAndGateNo);

                        sc.callUnloadingScanningActivity(ctx);
                    }else{
                        cm.showMessage("Please enter/scan gate number for parked vehicle.");
                    }

                }
            });

        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }



    /**
     * Only obtains the scanner instance; opening is left to InitTask from onResume, and a failure
     * here shows the message and leaves mReader null.
     */
    public void initChainwayC4050Context(){
        //init your scanner
        try {
            mReader = Barcode2DWithSoft.getInstance();

        } catch (Exception ex) {
            Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (mReader != null) {
            mReader.close();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        try{
            if (mReader != null) {
                new GateNoActivity.InitTask().execute();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 139 starts a scan only on its first down event, not on auto-repeats while held;
        // onKeyUp stops it.
        if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
            mReader.scan();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null) {
            mReader.stopScan();
        }
        return super.onKeyUp(keyCode, event);
    }

//    Init Task Class
    public class InitTask extends AsyncTask<String,Integer,Boolean>{
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean ret=false;
            // The three scanner parameters are written only after open succeeds; the result
            // reaches onPostExecute on the main thread.
            if (mReader != null) {
                ret=mReader.open(ctx);
                if (ret) {
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The dialog from onPreExecute cannot be dismissed by touch, so it is cancelled
            // whatever the result.
            mypDialog.cancel();

            if(!result)
            {
                Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
            }

            if(mReader!=null )
                mReader.setScanCallback(mScanCallback);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mypDialog = new ProgressDialog(ctx);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }

    }

    public Barcode2DWithSoft.ScanCallback mScanCallback=new Barcode2DWithSoft.ScanCallback(){
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            Log.i("ErDSoftScanFragment", "onScanComplete()"+" i="+i);
            // Decoded bytes become the gate text in the platform default charset; a null result
            // plays the mismatch sound and clears the field.
            if (bytes != null) {
                String barcodeStr = new String(bytes, 0, length);
                etGateNo.setText(barcodeStr);
            }else{
                cm.playPacketMismatchSound();
                etGateNo.setText("");
            }

        }};
}
