/*
 * Lets the user type or scan the gate number of a parked vehicle, reading barcodes directly
 * through the Barcode2DWithSoft reader. onCreate fetches the reader and restores a gate number
 * saved earlier for the same tally. Each onResume runs InitTask, which opens the reader and
 * registers mScanCallback, and each onPause closes the reader again. While the screen is in front,
 * pressing key 139 starts a scan, releasing it stops the scan, and the callback writes the decoded
 * text into the field. Next saves the gate under the current tally number and opens the unloading
 * scanning screen.
 */
package com.example.safexpresspropeltest.gateno;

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

public class C4050GateNoActivity extends Activity {
  private EditText etGateNo;
  private Button btnNext;
  private Context ctx;
  private HeaderNavigation headerNavigation;
  private CallScanningScreens sc;
  private CommonMethods cm;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gate_no);
    try {

      ctx = this;
      cm = new CommonMethods(C4050GateNoActivity.this);
      headerNavigation = new HeaderNavigation(ctx);
      sc = new CallScanningScreens();
      // ctx has to be set before this call because the failure toast inside
      // initChainwayC4050Context uses it.
      initChainwayC4050Context();
      etGateNo = findViewById(R.id.etGateNo);

      String tTallyData=cm.getSpData("tally_gate_ai");
      String tally_gate=cm.getSpData("tally_gate_manual");

      // Splitting on underscore, a saved manual value "T9_G4" gives ["T9","G4"], so G4 is put back
      // when the AI value also starts with "T9". An empty saved value splits to one empty element
      // and fails the length check.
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
          // Only an empty field is refused, so text made only of spaces passes and is saved.
          if (GateNo.equalsIgnoreCase("") || GateNo.length() <= 0) {
            cm.showMessage("Please enter/scan gate number for parked vehicle.");
          } else {
            cm.saveSPData("manualgateno",GateNo);

            // The gate is keyed by the current tally number, which is the part the restore check
            // in onCreate compares on the next visit.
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



  public Barcode2DWithSoft mReader;
  /**
   * This only fetches the library's reader instance, which InitTask opens on each resume. If the
   * call throws, mReader stays null and every later scanning path skips the reader.
   */
  public void initChainwayC4050Context() {
    try {
      mReader = Barcode2DWithSoft.getInstance();
    }catch(Exception ex) {
      Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  // ===(Start)================= Method Used For Scanning ===========================
  public class InitTask extends AsyncTask<String, Integer, Boolean> {
    ProgressDialog mypDialog;

    @Override
    protected Boolean doInBackground(String... params) {
      boolean isPass = false;
      if (mReader != null) isPass = mReader.open(ctx);

      if (isPass) {
        // These three parameter codes are written only after open has succeeded.
        mReader.setParameter(324,1);
        mReader.setParameter(300,0);
        mReader.setParameter(361,0);
      }

      return isPass;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      mypDialog.cancel();
      if (!result) {
        Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
      }
      // The callback is attached whenever a reader exists, even after a failed open has shown
      // "init fail".
      if  (mReader != null) mReader.setScanCallback(mScanCallback);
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
  // ===(End)================= Method Used For Scanning ===========================

  @Override
  protected void onPause() {
    super.onPause();
    // This close is paired with the reopen in onResume, so the reader is held only while the
    // screen is in front.
    if (mReader != null) {
      mReader.close();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      if (mReader != null) {
        new InitTask().execute();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == 139) {
      // Because the repeat count must be zero, holding the key down gives only one scan. The key
      // event still goes on to the default handling.
      if (event.getRepeatCount() == 0 && mReader != null) {
        mReader.scan();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == 139) {
      if (mReader != null) mReader.stopScan();
    }
    return super.onKeyUp(keyCode, event);
  }

  public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
    @Override
    public void onScanComplete(int i, int length, byte[] bytes) {
      Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);
      if (bytes != null) {
        // Only the first length bytes are decoded, using the platform default charset. A null
        // buffer instead clears the field and plays the mismatch sound.
        String barcodeStr = new String(bytes, 0, length);
        etGateNo.setText(barcodeStr);
        cm.playSound();
      }else {
        cm.playPacketMismatchSound();
        etGateNo.setText("");
      }
    }
  };
}
