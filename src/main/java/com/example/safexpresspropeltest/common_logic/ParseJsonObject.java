/*
 * Pulls one string field out of JSON reply text. Every method returns the exception text instead
 * of throwing when the input is not valid JSON or the field is missing. Callers therefore always
 * get a string and must tell a value from an error by its content.
 */
package com.example.safexpresspropeltest.common_logic;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonObject {

    public static String parseJsonObjectSuccess(String data){
        String result = "";
        JSONObject tot_obj = null;
        try{
            tot_obj = new JSONObject(data);
            // Checks for the "output" key itself. A reply without that key
            // returns its "data" value.
            if(tot_obj.has("output")){
                // A present "output" key wins even if "data" also exists; when neither key is
                // present, getString throws and the exception text is returned.
                result = tot_obj.getString("output");
            } else{
                result = tot_obj.getString("data");
            }

        }catch (Exception e){
            result = e.toString();
        }
        return result;
    }

    public static String parseJsonObjectFailed(String data){
        String result = "";
        JSONObject tot_obj = null;
        JSONArray fin_obj = null;
        JSONObject tot_obj2 = null;
        try{
            // Text starting with "[" is read as an array, and the first element's "status" is
            // returned; an empty array gives exception text. Any other text is parsed as an
            // object, and its "message" is returned.
            if(data.startsWith("[")) {
                fin_obj = new JSONArray(data);
                tot_obj = fin_obj.getJSONObject(0);
                result = tot_obj.getString("status");
            }else{
                tot_obj2 = new JSONObject(data);
                result = tot_obj2.getString("message");
            }

        }catch (Exception e){
            result = e.toString();
        }
        return result;
    }

    public static String getManifestTotal(String data){
        String result = "";
        JSONObject tot_obj = null;
        try{
            tot_obj = new JSONObject(data);
            result = tot_obj.getString("total");

        }catch (Exception e){
            result = e.toString();
        }
        return result;
    }
}
