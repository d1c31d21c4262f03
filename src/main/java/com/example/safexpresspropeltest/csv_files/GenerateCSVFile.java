/*
 * Writes CSV files to the root of external storage from JSON arrays or LatLongBean lists, one
 * method per kind of file. Each writer builds a path, creates the file if it is missing, empties
 * it with removeContentCSV, then appends through CsvWriter a header row and one row per entry,
 * numbering the sno column from 1. The paths are kept in the public fields headerPath, dataPath
 * and offloadPath, so a caller can pass them afterwards to the static sendEmail, which hands off
 * to EmailCSVFile. generateLatLong sends its own file by email. Errors are shown to the user
 * through CommonMethods rather than thrown.
 */
package com.example.safexpresspropeltest.csv_files;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.csvreader.CsvWriter;
import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.DistanceCalculator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenerateCSVFile
{
    /**
     * Static, so every constructor call overwrites it and all instances share the context passed
     * most recently.
     */
    public static Context ctx;
    public MyDao db = null;
    /**
     * Set by sendCSVFile_LT_Header; it stays empty until that method runs.
     */
    public String headerPath = "";
    /**
     * Written by both sendCSVFile_LT_Data and generateLatLong, so it holds whichever of the two
     * ran last.
     */
    public String dataPath = "";
    public String offloadPath = "";
    private CommonMethods cm;

    public GenerateCSVFile(Context cn) {
        GenerateCSVFile.ctx = cn;
        db = new MyDao(ctx);
        cm = new CommonMethods(ctx);
    }

    public void createCSVFiles_LT(final String tallyNo, JSONArray arrHeader, JSONArray arrData, JSONArray arrOffload, String userid)
    {
    }

    // FOR Write LT HEADER FILE
    public void sendCSVFile_LT_Header(String fileName, JSONArray arrheader,String userid) {
        try {
            // For example, fileName "T1" gives "<external root>/LT_T1_hdr.csv".
            headerPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LT_" + fileName + "_hdr.csv";
            boolean res = new File(headerPath).exists();
            File headerFile = new File(headerPath);
            if (!res) {
                headerFile.createNewFile();
            }
            // Needed because the writer below opens in append mode. Without emptying the file,
            // rerunning with the same name would add rows after the old ones.
            removeContentCSV(headerPath);

            int counter = 1;
            // Append mode on the file that was just emptied, so the output starts at the header
            // row.
            CsvWriter csvExport = new CsvWriter(new FileWriter(headerPath, true), ',');
            // The finally closes the writer, which flushes the rows, even when a row throws.
            try {

            csvExport.write("sno");
            csvExport.write("provltid");
            csvExport.write("ldtallyno");
            csvExport.write("ltdt");
            csvExport.write("dmgcntr");
            csvExport.write("status");
            csvExport.write("hubbrmast");
            csvExport.write("crby");
            csvExport.write("crdt");
            csvExport.write("dmgremark");
            csvExport.write("drivername");
            csvExport.write("tallytype");
            csvExport.write("userid");
            csvExport.endRecord();

            // Only an IOException is logged and skipped. A missing key makes getString throw
            // JSONException, which leaves the loop, closes the file with the rows written so far,
            // and reaches the outer catch.
            for (int i = 0; i < arrheader.length(); i++) {
                try {
                    JSONObject obj = arrheader.getJSONObject(i);
                    csvExport.write("" + counter);
                    csvExport.write(obj.getString("provltid"));
                    csvExport.write(obj.getString("ldtallyno"));
                    csvExport.write(obj.getString("ltdt"));
                    csvExport.write(obj.getString("dmgcntr"));
                    csvExport.write(obj.getString("status"));
                    csvExport.write(obj.getString("hubbrmast"));
                    csvExport.write(obj.getString("crby"));
                    csvExport.write(obj.getString("crdt"));
                    csvExport.write(obj.getString("dmgremark"));
                    csvExport.write(obj.getString("drivername"));
                    csvExport.write(obj.getString("tallytype"));
                    // Every row gets the same userid from the parameter, not from the JSON.
                    csvExport.write(userid);
                    csvExport.endRecord();
                    // The counter advances only after endRecord, so a row that fails with
                    // IOException does not use up an sno.
                    counter = counter + 1;

                } catch (IOException e) {
                    Log.i("error", e.toString());
                }
            }
            } finally {
                csvExport.close();
            }

        } catch (Exception e) {
            // Reports the failure to the user through CommonMethods; nothing is rethrown to the
            // caller.
            cm.showMessage(e.toString());
        }
    }

    public void sendCSVFile_LT_Data(String fileName, JSONArray arrData,String userid)
    {
        try
        {
            // For example, fileName "T1" gives "<external root>/LT_T1_data.csv", which is stored
            // in the shared dataPath field.
            dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LT_" + fileName + "_data.csv";
            boolean res2 = new File(dataPath).exists();
            File dataFile = new File(dataPath);
            if (!res2) {
                dataFile.createNewFile();
            }
            removeContentCSV(dataPath);

            int counter = 1;
            CsvWriter csvExport = new CsvWriter(new FileWriter(dataPath, true), ',');
            try {

            csvExport.write("sno");
            csvExport.write("provltid");
            csvExport.write("ldtallyno");
            csvExport.write("waybillno");
            csvExport.write("waybillid");
            csvExport.write("packetid");
            csvExport.write("addlmfst");
            csvExport.write("crby");
            csvExport.write("crdt");
            csvExport.write("status");
            csvExport.write("pkgscantype");
            csvExport.write("userid");
            csvExport.endRecord();

            // Same row handling as the header file: an IOException is logged, while a
            // JSONException for a missing key ends the loop.
            for (int i = 0; i < arrData.length(); i++) {
                try {
                   JSONObject obj = arrData.getJSONObject(i);
                    csvExport.write(counter + "");
                    csvExport.write(obj.getString("provltid"));
                    csvExport.write(obj.getString("ldtallyno"));
                    csvExport.write(obj.getString("waybillno"));
                    csvExport.write(obj.getString("waybillid"));
                    csvExport.write(obj.getString("packetid"));
                    csvExport.write(obj.getString("addlmfst"));
                    csvExport.write(obj.getString("crby"));
                    csvExport.write(obj.getString("crdt"));
                    csvExport.write(obj.getString("status"));
                    csvExport.write(obj.getString("pkgscantype"));
                    csvExport.write(userid);
                    csvExport.endRecord();
                    counter = counter + 1;

                } catch (IOException e) {
                    Log.i("error", e.toString());
                }
            }
            } finally {
                csvExport.close();
            }

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Writes one row per location bean, with a rounded distance between the vehicle and device
     * coordinates, then emails the file. It overwrites dataPath with the LatLong path, so a later
     * sendEmail using dataPath would attach this file.
     */
    public void generateLatLong(String fileName, List<LatLongBean> latLongList,String userid)
    {
        try{
            dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LatLong_" + fileName + "_data.csv";
            boolean res2 = new File(dataPath).exists();
            File gpsFile = new File(dataPath);
            if (!res2) {
                gpsFile.createNewFile();
            }
            removeContentCSV(dataPath);

            int counter = 1;
            CsvWriter csvExport = new CsvWriter(new FileWriter(dataPath, true), ',');
            try {

            csvExport.write("sno");
            csvExport.write("tallyno");
            csvExport.write("waybillno");
            csvExport.write("pkgs");
            csvExport.write("devicelatitude");
            csvExport.write("devicelongitude");
            csvExport.write("vehicleLatitude");
            csvExport.write("vehicleLongitude");
            csvExport.write("distance");
            csvExport.write("crby");
            csvExport.write("crdt");
            csvExport.endRecord();

            for(LatLongBean latLongBean:latLongList)
            {
                try
                {
                    csvExport.write(counter + "");
                    csvExport.write(latLongBean.getTally());
                    csvExport.write(latLongBean.getWaybill());
                    csvExport.write(latLongBean.getPkgs());
                    csvExport.write(latLongBean.getLatitude());
                    csvExport.write(latLongBean.getLongitude());
                    csvExport.write(latLongBean.getVehicleLatitude());
                    csvExport.write(latLongBean.getVehicleLongitude());

                    // The bean's string values are parsed as doubles, vehicle coordinates first
                    // and device coordinates second. A null or non-numeric value throws, which is
                    // not an IOException, so the loop ends, the file is closed, and the email
                    // below is skipped.
                    double distance = Double.valueOf(DistanceCalculator.calculateDistance(Double.parseDouble(latLongBean.getVehicleLatitude()),
                            Double.parseDouble(latLongBean.getVehicleLongitude()),Double.parseDouble(latLongBean.getLatitude()),
                            Double.parseDouble(latLongBean.getLongitude())));

                    // Rounded to the nearest whole number, half rounding up: 12.5 becomes 13 and
                    // 12.49 becomes 12.
                    int iDistance = (int) Math.round(distance);

                    csvExport.write(iDistance+"");
                    csvExport.write(latLongBean.getCrby());
                    csvExport.write(latLongBean.getCrdt());
                    csvExport.endRecord();
                    counter = counter + 1;
                }
                catch (IOException e)
                {
                    cm.showToast(e.getMessage());
                }
            }
            } finally {
                csvExport.close();
            }
            // Runs after the finally has closed and flushed the writer, so the whole file is
            // attached. The returned status is ignored, and the send runs on the calling thread.
            new EmailCSVFile().sendEmailWithAttachment(dataPath);
        }
        catch(Exception e)
        {
            cm.showToast(e.toString());
        }

    }

    public void sendCSVFile_LT_Data_Offload(String fileName, JSONArray arrOffload, String userid)
    {
        try
        {
            // For example, fileName "T1" gives "<external root>/LT_T1_offload.csv". The header row
            // below names the last column "user", while the other two files use "userid".
            offloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LT_" + fileName + "_offload.csv";
            boolean res3 = new File(offloadPath).exists();
            File offloadFile = new File(offloadPath);
            if (!res3) {
                offloadFile.createNewFile();
            }
            removeContentCSV(offloadPath);

            int counter = 1;
            CsvWriter csvExport = new CsvWriter(new FileWriter(offloadPath, true), ',');
            try {

            csvExport.write("sno");
            csvExport.write("provltid");
            csvExport.write("waybillid");
            csvExport.write("offlrsn");
            csvExport.write("crby");
            csvExport.write("tallytype");
            csvExport.write("user");
            csvExport.endRecord();

            for (int i = 0; i < arrOffload.length(); i++) {
                try {
                    JSONObject obj = arrOffload.getJSONObject(i);
                    csvExport.write(counter + "");
                    csvExport.write(obj.getString("provltid"));
                    csvExport.write(obj.getString("waybillid"));
                    csvExport.write(obj.getString("offlrsn"));
                    csvExport.write(obj.getString("crby"));
                    csvExport.write(obj.getString("tallytype"));
                    csvExport.write(userid);
                    csvExport.endRecord();
                    counter = counter + 1;

                } catch (IOException e) {
                    Log.i("error", e.toString());
                }
            }
            } finally {
                csvExport.close();
            }
        }
        catch (Exception e) {
            // Unlike the header and data writers, this method reports its error as a toast.
            cm.showToast(e.toString());
        }

    }

    /**
     * Each call creates a new EmailCSVFile, so the date in the body is the day of this call. It
     * returns the status text from that send.
     */
    public static String sendEmail(String headerPath, String dataPath,String offloadPath)
    {
        String  status = "";
        try{
            status = new EmailCSVFile().sendEmail(headerPath,dataPath,offloadPath);
        }catch (Exception e){
            status = e.toString();
        }
        return status;
    }

    /**
     * Opening a PrintWriter on a File cuts it to zero length, or creates it if missing. A failure
     * here, such as a missing directory or no permission, is only printed, so the caller goes on
     * appending after any old content.
     */
    public static void removeContentCSV(String csvPath) {
        try {
            File file = new File(csvPath);
            PrintWriter removeData = new PrintWriter(file);
            removeData.print("");
            removeData.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
    }


}
