/*
 * Gate-number screen that uses no scanner library: scanned text arrives as ordinary input in the
 * focused gate field, and a text watcher plays a sound on every change. A gate saved earlier for
 * the current tally is restored, and Next stores the gate keyed by tally number before opening the
 * unloading scanning screen.
 */
package com.example.safexpresspropeltest.gateno;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;

public class GateNoScanByNormanDeviceActivity extends Activity {
    private EditText etGateNo;
    private Button btnNext;
    private Context ctx;
    private HeaderNavigation headerNavigation;
    private CallScanningScreens sc;
    private CommonMethods cm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_no);

        try {
            ctx = this;
            cm = new CommonMethods(ctx);
            headerNavigation = new HeaderNavigation(ctx);
            sc = new CallScanningScreens();
            etGateNo = findViewById(R.id.etGateNo);
            // Focus goes to the field so that keyboard-style scanner input lands in it without a
            // tap.
            etGateNo.requestFocus();




            etGateNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    editable.toString();
                    cm.playSound();
                }
            });

            String tTallyData=cm.getSpData("tally_gate_ai");
            String tally_gate=cm.getSpData("tally_gate_manual");

            String str2[] = tTallyData.split("_");
            String str3[] = tally_gate.split("_");

            // Restore the manually entered gate number if it belongs to the current tally
            if (str3.length > 1 && str2[0].equalsIgnoreCase(str3[0])) {
                etGateNo.setText(str3[1]);
            }

            btnNext = findViewById(R.id.btnGateNoNext);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String GateNo = etGateNo.getText().toString();
                    // Only an empty field is refused, so whitespace is accepted as a gate number.
                    if (GateNo.equalsIgnoreCase("") || GateNo.length() <= 0) {
                        cm.showMessage("Please enter/scan gate number for parked vehicle.");
                    } else {
                        cm.saveSPData("manualgateno",GateNo);

                        // Example: tally number T9 and gate G4 give "T9_G4", the value that the
                        // restore in onCreate splits and compares on the next visit.
                        String tally_gate=cm.getSpData("tallyno")+"_"+GateNo;

                        cm.saveSPData("tally_gate_manual",tally_gate);

                        sc.callUnloadingScanningActivity(ctx);
                    }
                }
            });
        } catch (Exception e) {
            cm.showToast(""+e.toString());
        }
    }

}
