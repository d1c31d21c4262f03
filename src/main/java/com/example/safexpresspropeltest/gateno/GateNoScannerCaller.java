/*
 * Opens the gate-number screen that suits the device's scanner, choosing it by comparing
 * Build.MODEL case-insensitively.
 */
package com.example.safexpresspropeltest.gateno;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class GateNoScannerCaller {

  public void callGateNumberActivity(Context context) {
    Intent i;
    String deviceCompareString = Build.MODEL;
    // TC25, TC26 and any model not listed below all get the keyboard-input screen. C4050 models
    // get the direct-reader screen, and the C72 family gets the wrapper-based one.
    if ( deviceCompareString.equalsIgnoreCase("TC25") || deviceCompareString.equalsIgnoreCase("TC26") ) {
      i=new Intent(context, GateNoScanByNormanDeviceActivity.class);
    }else if(deviceCompareString.equalsIgnoreCase("C4050") || deviceCompareString.equalsIgnoreCase("C4050-Q4")) {
      i=new Intent(context, C4050GateNoActivity.class);
    }else if (deviceCompareString.equalsIgnoreCase("hhg") || deviceCompareString.equalsIgnoreCase("C72")
        || deviceCompareString.equalsIgnoreCase("C76")  ||  deviceCompareString.equalsIgnoreCase("c72e")) {
      i=new Intent(context, C72EGateNoActivity.class);
    }
    else {
      i=new Intent(context, GateNoScanByNormanDeviceActivity.class);
    }

    context.startActivity(i);
  }
}
