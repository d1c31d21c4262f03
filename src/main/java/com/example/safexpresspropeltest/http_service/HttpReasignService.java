package com.example.safexpresspropeltest.http_service;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpReasignService {
    /**
     * Shared formatter for the start and end timestamps written to the log row; not meant for
     * concurrent use from several threads.
     */
    public SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
    /**
     * Copied from a WebServiceDetails instance in the constructor, so every method here targets
     * the same project, service path and namespace.
     */
    private String apiProject = "", wsName = "", NAMESPACE = "";
    private String ip = "";

    /**
     * Only stores the host; no network work happens until a method is called, and ip is placed
     * into each URL unchanged, without validation.
     */
    public HttpReasignService(String ip) {
        WebServiceDetails wds = new WebServiceDetails();
        this.apiProject = wds.apiProject;
        this.wsName = wds.wsName;
        this.NAMESPACE = wds.NAMESPACE;
        this.ip = ip;
    }

    /**
     * Sends branchid to getReasignUser; a null branchId makes the toString call throw inside the
     * try, so the caller gets the NullPointerException text instead of an exception.
     */
    public String getReasigningUser(String branchId) {

        long startTime = System.currentTimeMillis();
        Date dt = new Date();
        System.out.println("Date :" + dt);
        String startInvokeTime = sd.format(dt);

        String url = "";
        String result = "";
        String errorMsg = "";
        String METHOD_NAME = "getReasignUser";
        SoapObject request = null;
        try {
            url = "http://" + ip + ":8081/" + apiProject + "/" + wsName + "?wsdl";
            // SOAP 1.1 action header value is the namespace followed directly by the operation
            // name, with no separator added.
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            request.addProperty("branchid", branchId.toString().trim());
            System.setProperty("http.keepAlive", "false");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(url);
            ht.call(SOAP_ACTION, soapEnvelope);
            result = soapEnvelope.getResponse().toString();


        } catch (Exception ex) {
            errorMsg = ex.toString();
            // Returning the exception text lets callers test it, for example with
            // NetworkDetector.isConnectionTimeOutString, which looks for ConnectException in this
            // string.
            result = ex.toString();
        }

        long endTime = System.currentTimeMillis();
        Date et = new Date();
        String endInvokeTime = sd.format(et);

        // Log label, source MOB_TO_WS and tally type LT identify this call in the WSAppLogs table.
        WebServiceDetails.saveLogDetails("LT Reasign User List", "" + startTime, "" + endTime, "" + startInvokeTime, "" + endInvokeTime, "" + result, errorMsg, "MOB_TO_WS", "LT");

        return result;
    }


    /**
     * Sends userid and docno, both trimmed, to reasignLoadingTally; either argument being null
     * ends in the catch and its exception text is returned.
     */
    public String re_asignLoadingTally(String userId, String docNo) {
        long startTime = System.currentTimeMillis();
        Date dt = new Date();
        System.out.println("Date :" + dt);
        String startInvokeTime = sd.format(dt);

        String url = "";
        String result = "";
        String errorMsg = "";
        String METHOD_NAME = "reasignLoadingTally";
        SoapObject request = null;
        try {
            url = "http://" + ip + ":8081/" + apiProject + "/" + wsName + "?wsdl";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            request.addProperty("userid", userId.toString().trim());
            request.addProperty("docno", docNo.toString().trim());
            System.setProperty("http.keepAlive", "false");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(url);
            ht.call(SOAP_ACTION, soapEnvelope);
            result = soapEnvelope.getResponse().toString();

        } catch (Exception ex) {
            errorMsg = ex.toString();
            result = ex.toString();

        }

        long endTime = System.currentTimeMillis();
        Date edt = new Date();
        String endInvokeTime = sd.format(edt);

        WebServiceDetails.saveLogDetails("LT Reasign Upload", "" + startTime, "" + endTime, "" + startInvokeTime, "" + endInvokeTime, "" + result, errorMsg, "MOB_TO_WS", "LT");

        return result;
    }


    /**
     * Same request shape as the loading variant but aimed at reasignUnloadingTally; its row uses
     * the label ULT Reasign User List and tally type ULT.
     */
    public String re_asignUnLoadingTally(String userId, String docNo) {
        long startTime = System.currentTimeMillis();
        Date dt = new Date();
        System.out.println("Date :" + dt);
        String startInvokeTime = sd.format(dt);

        String url = "";
        String result = "";
        String errorMsg = "";
        String METHOD_NAME = "reasignUnloadingTally";
        SoapObject request = null;
        try {
            url = "http://" + ip + ":8081/" + apiProject + "/" + wsName + "?wsdl";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            request.addProperty("userid", userId.toString().trim());
            request.addProperty("docno", docNo.toString().trim());
            System.setProperty("http.keepAlive", "false");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(url);
            ht.call(SOAP_ACTION, soapEnvelope);
            result = soapEnvelope.getResponse().toString();
        } catch (Exception ex) {
            errorMsg = ex.toString();
            result = ex.toString();
        }
        long endTime = System.currentTimeMillis();
        Date edt = new Date();
        String endInvokeTime = sd.format(edt);

        WebServiceDetails.saveLogDetails("ULT Reasign User List", "" + startTime, "" + endTime, "" + startInvokeTime, "" + endInvokeTime, "" + result, errorMsg, "MOB_TO_WS", "ULT");

        return result;
    }

    /**
     * Calls getAllTallyList for one branch and logs the row under tally type LT/ULT.
     */
    public String getAllManagerTally(String branchId) {

        long startTime = System.currentTimeMillis();
        Date dt = new Date();
        System.out.println("Date :" + dt);
        String startInvokeTime = sd.format(dt);

        String url = "";
        String result = "";
        String errorMsg = "";
        String METHOD_NAME = "getAllTallyList";
        SoapObject request = null;
        try {
            url = "http://" + ip + ":8081/" + apiProject + "/" + wsName + "?wsdl";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            request.addProperty("branchid", branchId.toString().trim());
            System.setProperty("http.keepAlive", "false");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(url);
            ht.call(SOAP_ACTION, soapEnvelope);
            result = soapEnvelope.getResponse().toString();
            // Writes the whole response at info level under the tag error, so large responses
            // appear in full in the device log.
            Log.i("error", result);
        } catch (Exception ex) {
            errorMsg = ex.toString();
            result = ex.toString();
        }

        long endTime = System.currentTimeMillis();
        Date et = new Date();
        String endInvokeTime = sd.format(et);

        WebServiceDetails.saveLogDetails("LT/ULT Reasign List", "" + startTime, "" + endTime, "" + startInvokeTime, "" + endInvokeTime, "" + result, errorMsg, "MOB_TO_WS", "LT/ULT");

        return result;


    }
}
