/*
 * Lets the user type or scan a gate number, handing scanning to a device wrapper that is chosen
 * from the model CheckScannerDetails reports. The activity implements BarcodeListener, so the
 * chosen wrapper reports its results through getBarcode. initScannerDevice builds either the
 * C72-family wrapper or the C4050 wrapper and sets the matching flag, and startScanning and
 * stopScanning act on that flag. Trigger keys start a scan and onStop stops it. Next saves the
 * gate under the current tally number and opens the unloading scanning screen.
 */
package com.example.safexpresspropeltest.gateno;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;

public class C72EGateNoActivity extends Activity implements BarcodeListener {
  private EditText etGateNo;
  private Button btnNext;
  private Context ctx;
  private HeaderNavigation headerNavigation;
  private CallScanningScreens sc;
  private CommonMethods cm;
  private String deviceModel = "", barCode = "", deviceName = "";
  private int deviceOSVersion;

  private C72_C72E_V11_ScannerDevice c72Device;
  private C4050ScannerDevice c4050Device;
  /**
   * These flags are set by initScannerDevice and never cleared. The start and stop methods test
   * isC72Device first.
   */
  private boolean isC4050Device, isC72Device;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gate_no);
    try {
      ctx = this;
      cm = new CommonMethods(ctx);
      headerNavigation = new HeaderNavigation(ctx);
      sc = new CallScanningScreens();
      etGateNo = findViewById(R.id.etGateNo);

      String tTallyData=cm.getSpData("tally_gate_ai");
      String tally_gate=cm.getSpData("tally_gate_manual");

      String str2[] = tTallyData.split("_");
      String str3[] = tally_gate.split("_");

      // Restore the manually entered gate number if it belongs to the current tally
      if (str3.length > 1 && str2[0].equalsIgnoreCase(str3[0])) {
        etGateNo.setText(str3[1]);
      }
      // The activity calls this here and again from onStart and onResume, so a normal launch
      // builds the wrapper three times, with each call replacing the earlier object.
      initScannerDevice();
      btnNext = findViewById(R.id.btnGateNoNext);
      btnNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String GateNo = etGateNo.getText().toString();
          if (GateNo.equalsIgnoreCase("") || GateNo.length() <= 0) {
            cm.showMessage("Please enter/scan gate number for parked vehicle.");
          } else {
            cm.saveSPData("manualgateno",GateNo);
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


  /**
   * Matches the model string case-insensitively against two lists. A model in neither list leaves
   * both flags false, and scanning calls then do nothing.
   */
  public void initScannerDevice(){
    try {
      deviceModel = CheckScannerDetails.getDeviceModel();
      deviceName = CheckScannerDetails.getDeviceName();
      deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();

      if (deviceModel.equalsIgnoreCase("hhg") || deviceModel.equalsIgnoreCase("C72") ||
          deviceModel.equalsIgnoreCase("C76") || deviceModel.equalsIgnoreCase("c72e") ) {

        c72Device=new C72_C72E_V11_ScannerDevice(ctx,this);
        isC72Device=true;
        c72Device.init_HHG();
      }
      else if (deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4") ||
          deviceModel.equalsIgnoreCase("C4000")) {

        c4050Device=new C4050ScannerDevice(ctx,this);
        isC4050Device=true;
        c4050Device.initChainwayC4050Context();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Sends the request to whichever wrapper was built. Any exception is logged and swallowed, so a
   * scanner error on a key press goes no further.
   */
  public void startScanning(){
    try {
      if(isC72Device){
        c72Device.start();
      }else if(isC4050Device){
        c4050Device.startScann();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stopScanning(){
    try {
      if (isC72Device){
        c72Device.stop();
      }else if(isC4050Device){
        // The C4050 wrapper is first put through its own onPause and is then sent stopScan.
        c4050Device.onPause();
        c4050Device.stopScan();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void getBarcode(String barcode) {
    // A null, empty or "fail" result (compared case-insensitively) leaves the field unchanged and
    // plays only the mismatch sound. Any other text replaces the field and plays the success
    // sound.
    if (barcode != null && barcode.length() > 0 && !barcode.equalsIgnoreCase("fail")) {
      etGateNo.setText(barcode);
      barCode = barcode;
      if (barcode != null) {

        etGateNo.setText(barCode);
        cm.playSound();
      } else {
        cm.playPacketMismatchSound();
        etGateNo.setText(barCode);
        cm.showToast(AppMessages.WRONG_PKGS);
      }
    }else {
      cm.playPacketMismatchSound();
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Enter counts as a trigger key, so an Enter press with no repeat starts a scan and is
    // consumed here instead of reaching the field. The press is consumed even when no wrapper was
    // built.
    if (keyCode == 139 || keyCode==KeyEvent.KEYCODE_ENTER || keyCode==280 || keyCode==293) {
      if (event.getRepeatCount() == 0) {
        startScanning();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    initScannerDevice();
  }

  @Override
  protected void onStart() {
    super.onStart();
    initScannerDevice();
  }


  @Override
  protected void onStop() {
    super.onStop();
    // Scanning stops here, while setup runs again in onStart and onResume when the screen returns.
    stopScanning();
  }


}
