/*
 * Reads telephony and secure-settings identifiers once, at construction, and caches them for the
 * getters; it also stores a tracking row in the local database on request. The constructor must
 * look up TelephonyManager before calling initDeviceInfo, which depends on it. saveDeviceInfo does
 * not read the cached fields; every column value arrives as an argument.
 */
package com.example.safexpresspropeltest.device_info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.safexpresspropeltest.database.DbHelper;

import java.util.UUID;

public class DeviceSerialId {
    private Context ctx = null;
    private String androidId = "";
    private TelephonyManager tm = null;
    private String imei = "";
    private String simId= "";
    private String uuid = "";
    private String deviceModelName = "";
    private String cdmaId = "";


    public DeviceSerialId(Context ctx) {
        this.ctx = ctx;
        this.tm=(TelephonyManager) this.ctx.getSystemService(Context.TELEPHONY_SERVICE);
        initDeviceInfo();
    }

    @SuppressLint("HardwareIds")
    public void initDeviceInfo(){
        try{
            // Prefixing with an empty string turns a null identifier into the text "null" rather
            // than leaving the field null.
            imei = "" + tm.getDeviceId();

            simId = "" + tm.getSimSerialNumber();

            cdmaId = "" + Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // Builds a deterministic UUID from the hash codes of the three strings, so the same
            // identifiers always give the same text and a change in any of them gives a different
            // value.
            uuid = new UUID(cdmaId.hashCode(), ((long)imei.hashCode() << 32) | simId.hashCode()).toString();

            deviceModelName = android.os.Build.MODEL;

            Log.v("Model Name", ""+deviceModelName);
            Log.v("Name USER", ""+android.os.Build.USER);
            Log.v("PRODUCT", ""+android.os.Build.PRODUCT);
            Log.v("HARDWARE", ""+android.os.Build.HARDWARE);
            Log.v("BRAND", ""+android.os.Build.BRAND);
            Log.v("VERSION.RELEASE", ""+android.os.Build.VERSION.RELEASE);
            Log.v("VERSION.SDK_INT", ""+ Build.VERSION.SDK_INT);

        }catch(Exception e){
            Log.e("DeviceSerialId", "Unable to read device identifiers", e);

            // On any failure, such as a missing permission or a null service, identifiers fall
            // back to empty strings, while the model name, a static build field, is still read.
            imei = "";

            simId = "";

            uuid = "";

            deviceModelName = android.os.Build.MODEL;

            cdmaId = "";
        }

    }

    public String getImei() {
        return imei;
    }

    public String getSimId() {
        return simId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getCdmaId() {
        return cdmaId;
    }

    /**
     * Inserts one row into devicetracking with one column per argument. Returns "success" when
     * insert gives a positive row id, "failed" otherwise, or the exception text when opening or
     * inserting throws.
     */
    public String saveDeviceInfo(String imei, String devid, String uuid, String simid, String devModel, String tally, String date,String user,String tallytype,String status){
        String response = "";
        try{
            ContentValues cv = new ContentValues();
            cv.put("imei",imei);
            cv.put("devid",devid);
            cv.put("uuid",uuid);
            cv.put("simid",simid);
            cv.put("devmodel",devModel);
            cv.put("tally",tally);
            cv.put("date",date);
            cv.put("user",user);
            cv.put("tallytype",tallytype);
            cv.put("status",status);

            DbHelper dbHelper = new DbHelper(ctx);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            //inserting row
            long ins = db.insert("devicetracking", null, cv);
            dbHelper.close();
            if(ins > 0){
                response = "success";
            }else{
                response = "failed";
            }
        }catch (Exception e){
            response = e.toString();
        }
        return response;
    }
}
