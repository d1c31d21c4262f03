/*
 * Screen for entering or reviewing the driver details of the current tally. On creation it reads
 * the tally number, vehicle, type, user, id and branch from default shared preferences. It then
 * fills five text fields from the server when the intent extra "callfrom" is "nlt", or otherwise
 * from the local image database by tally number. The server reply is turned back into JSON and
 * parsed by parseDriverData, which also stores the question list under "quesjson". Pressing the
 * next button validates the fields, saves them with the tally context to the local database, then
 * opens VehicleQuestionsActivity.
 */
package com.example.safexpresspropeltest.driver_dtls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.DriverDataPojo;
import com.example.safexpresspropeltest.model.NLTDriverDetailsResponse;
import com.example.safexpresspropeltest.proscan_images.ImgDbImageOprs;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverDetailsActivity extends Activity {
    private Button btnVhlNext;
    private EditText etDriver, etContact, etContact2, etLicence, etSealNo;
    private SharedPreferences sp;
    private HeaderNavigation headerNavigation;
    private ImgDbImageOprs oprs = null;
    private Context ctx = null;
    /**
     * Tally context read from preferences in onCreate; each stays an empty string when its key is
     * absent and is passed unchanged to saveDriverInfo.
     */
    private String tallyNo = "", vehicleNo = "",tallyId="",tallyType="",user="",branch="";
    private byte[] imageInByte = null;
    private CommonMethods cm = null;
    /**
     * When true, saveDriverDetails skips the database write and only repeats the length checks
     * before moving on.
     */
    private boolean isSaved = false;
    /**
     * Value of the "callfrom" extra; it picks the load source here and is forwarded to the next
     * activity.
     */
    private String callFrom = "";
    private RetroFitApiCaller retroFitApiCaller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_dtls);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            oprs = new ImgDbImageOprs(ctx);
            cm = new CommonMethods(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            callFrom =getIntent().getStringExtra("callfrom");
            tallyNo = sp.getString("tallyNum_ult", "");
            vehicleNo =  sp.getString("vehicleNum_ult", "");
            tallyType =  sp.getString("tally_type", "");
            user = sp.getString("userId_ult", "");
            tallyId = sp.getString("tally_id_ult", "");
            branch = sp.getString("Branch_ult", "");
            etDriver=findViewById(R.id.etDriverName);
            etContact=findViewById(R.id.etDriverContact);
            etContact2=findViewById(R.id.etDriverContact2);
            etLicence=findViewById(R.id.etLicenceNo);
            etSealNo=findViewById(R.id.etSealNo);
            btnVhlNext=findViewById(R.id.btnImgNext);
            btnVhlNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDriverDetails();
                }
            });
            // Only "nlt", compared without case, contacts the server; any other value loads what
            // was saved locally for this tally.
            if(callFrom.equalsIgnoreCase("nlt")){
                callDriverDetailsApi(vehicleNo,branch);
            }else{
                loadSavedDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with a "driver" object holding "id" and the five text fields, and a
     * "questions" array. An id above zero fills the fields from the server and stores the
     * questions. Otherwise, or when the text does not start with "{", it loads the local record
     * and stores an empty "quesjson", replacing any earlier value.
     */
    public  void  parseDriverData(String result){
        try{
            SharedPreferences.Editor editor=sp.edit();
            if(result.startsWith("{")) {
                JSONObject finalObj=new JSONObject(result);
                JSONObject obj=finalObj.getJSONObject("driver");
                if(obj.getInt("id")>0){
                    JSONArray quesobj=finalObj.getJSONArray("questions");
                    DriverDataPojo item = new DriverDataPojo();
                    item.setName(obj.getString("drivername"));
                    item.setMobile1(obj.getString("mobile1"));
                    item.setMobile2(obj.getString("mobile2"));
                    item.setLicenceno(obj.getString("licenceno"));
                    item.setSealno(obj.getString("sealno"));
                    loadDriverInfo(item,"force");
                    editor.putString("quesjson",quesobj.toString());
                    // commit() writes the preferences synchronously, so "quesjson" is already
                    // stored when this method returns.
                    editor.commit();
                }else{
                    loadSavedDetails();
                    editor.putString("quesjson","");
                    editor.commit();
                }
            }else{
                loadSavedDetails();
                editor.putString("quesjson","");
                editor.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Opens the database only for this lookup and closes it afterwards; when no record exists for
     * tallyNo the fields keep their current text.
     */
    public void loadSavedDetails() {
        oprs.openDb();
        DriverDataPojo data = oprs.getDriverInfo(tallyNo);
        if (data != null) {
            loadDriverInfo(data,"");
        }
        oprs.closeDb();
    }
    /**
     * Every occurrence of the text "null" is removed from each value, so a value serialized as
     * "null" shows as an empty field, and "abcnull" becomes "abc". A getter returning a real null
     * throws, and the fields after it stay unfilled.
     */
    public void loadDriverInfo(DriverDataPojo data,String point){
        try{
            etDriver.setText(data.getName().replace("null",""));
            etContact.setText(data.getMobile1().replace("null",""));
            etContact2.setText(data.getMobile2().replace("null",""));
            etLicence.setText(data.getLicenceno().replace("null",""));
            etSealNo.setText(data.getSealno().replace("null",""));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads all five fields; the seal number is the only one allowed to be empty. For example, the
     * name "A" is rejected as too short, and contacts of 10 and 9 characters give "Enter correct
     * contact no". Length is counted in characters and not checked for digits.
     */
    public void saveDriverDetails() {
        try {
            String driver = etDriver.getText().toString();
            String contact1 = etContact.getText().toString();
            String contact2 = etContact2.getText().toString();
            String licence = etLicence.getText().toString();
            String seal = etSealNo.getText().toString();
            if (!isSaved) {
                if (driver.equalsIgnoreCase("") || contact1.equalsIgnoreCase("")
                        || contact2.equalsIgnoreCase("")||licence.equalsIgnoreCase("")) {
                    cm.showMessage("Please enter all information");
                } else {
                    if(driver.length()==1){
                        cm.showMessage("Please enter proper driver name");
                    } else if(contact1.length() == 10 && contact2.length()==10){
                        if (driver.length() > 1 && contact1.length() == 10 && contact2.length() == 10) {
                            oprs.openDb();
                            // Save date as day, abbreviated month name in the default locale, and
                            // four-digit year.
                            DateFormat srcDf = new SimpleDateFormat("dd-MMM-yyyy");
                            String date = srcDf.format(new Date());
                            oprs.saveDriverInfo(tallyNo, driver, contact1, contact2, licence, seal, date,user,imageInByte,vehicleNo,tallyId,tallyType,branch);
                            oprs.closeDb();
                            callNextActivity();
                        } else {
                            cm.showMessage("Please enter correct information");
                        }
                    }else{
                        cm.showMessage("Enter correct contact no");
                    }
                }
            } else {
                // Already saved: the same length checks apply, but nothing is written again.
                if( driver.length()>1 &&contact1.length() == 10 && contact2.length() == 10){
                    callNextActivity();
                }else{
                    cm.showMessage("Please enter correct information");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Forwards callFrom so the questions screen knows its source. Only the "upload" flow finishes
     * this activity, so in other flows Back returns here with the entered values.
     */
    public void callNextActivity(){
        try{
            Intent intent = new Intent(DriverDetailsActivity.this, VehicleQuestionsActivity.class);
            intent.putExtra("callfrom",callFrom);
            startActivity(intent);
            if(callFrom.equalsIgnoreCase("upload")){
                finish();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the success callback is handled; a null payload shows a toast asking the user to retry.
     * The typed response is serialized with Gson so that parseDriverData can read it as plain JSON
     * text.
     */
    public void callDriverDetailsApi(String vehicleNo,String branch) {
        retroFitApiCaller.callDriverDetailsApi(vehicleNo,branch, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                NLTDriverDetailsResponse vt = (NLTDriverDetailsResponse) dataGeneric.getGen();
                if(vt!=null){
                    Gson gson = new Gson();
                    String checkResponse = gson.toJson(vt);
                    parseDriverData(checkResponse);
                }else{
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

}
