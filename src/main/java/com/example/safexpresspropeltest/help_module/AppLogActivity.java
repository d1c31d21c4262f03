/*
 * Lists the app's stored service logs from the WSAppLogs table, newest first, and uploads the rows
 * the user ticks. onCreate opens the database cursor, starts LoadLogsTask to read it, and then
 * binds a LogAdapter to the shared list field. Ticks are collected in LogAdapter's static selected
 * list. The upload button flattens the ticked rows into the logs field, and UpLoadLogsTask then
 * sends that field in the background.
 */
package com.example.safexpresspropeltest.help_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.http_service.HttpLogsServices;
import com.example.safexpresspropeltest.http_service.NetworkDetector;

import java.util.ArrayList;

public class AppLogActivity  extends Activity
{

    private Cursor cur = null;
    private SQLiteDatabase db = null;
    private DbHelper helper = null;
    private ListView lv;
    /**
     * This is the same instance the adapter is built on, so onPostExecute can add rows here and
     * then just notify the adapter.
     */
    public ArrayList<LogData> list = new ArrayList<LogData>();
    /**
     * Filled on the background thread and copied into list only on the UI thread.
     */
    private ArrayList<LogData> readLogs = new ArrayList<LogData>();
    private Button btn;
    private String logs="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applogs);

        // Rows ticked on an earlier visit are no longer shown as ticked, so they are not sent.
        LogAdapter.getSelectedList().clear();
        helper = new DbHelper(AppLogActivity.this);
        db = helper.getReadableDatabase();
        // getList reads the columns by position, so their order must match the LogData
        // constructor's arguments.
        cur = db.rawQuery("select * from WSAppLogs order by _id desc", null);
        // The task reads the rows into readLogs off the UI thread; onPostExecute adds them to the
        // adapter's list and tells the list view.
        new LoadLogsTask().execute();
        btn = (Button)findViewById(R.id.logUploadBtn);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ArrayList<LogData> selectedLogs = LogAdapter.getSelectedList();
                if(selectedLogs.size() > 0)
                {
                    logs = "";
                    for(LogData log : selectedLogs)
                    {
                        // Each log becomes nine comma-separated fields closed by "@", so two
                        // ticked rows give a string of the form "A1,...,A9@B1,...,B9@".
                        logs = logs+log.getServiceName()+","+log.getStartTime()+","+log.getEndTime()+","+
                                log.getStartInvokeTime()+","+log.getEndInvokeTime()+","+log.getStatus()+","+
                                log.getMessage()+","+log.getInfoFrom()+","+log.getInvokeFrom()+"@";
                    }
                    // The logs string is complete before the task starts, so clearing the
                    // selection next does not change what is sent.
                    new UpLoadLogsTask().execute();
                    // This clears the static selection itself, since selectedLogs refers to the
                    // same list.
                    selectedLogs.clear();
                }else{
                    Toast.makeText(AppLogActivity.this, "Log Not Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv = (ListView)findViewById(R.id.logListView);
        // The load task was started earlier, but its onPostExecute runs on the UI thread only
        // after onCreate returns. So the adapter is already set when that method casts
        // lv.getAdapter().
        LogAdapter adapter = new LogAdapter(AppLogActivity.this, R.layout.logsrowview, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adp, View view, int pos, long id)
            {
                // getItemAtPosition goes through the adapter's getItem, which returns the LogData
                // at that index of list.
                LogData ld = (LogData)adp.getItemAtPosition(pos);
                Toast.makeText(getApplicationContext(), "Clicked on Row: " + ld.getServiceName(),
                        Toast.LENGTH_LONG).show();

            }
        });
    }

    public void getList()
    {
        try
        {
            // An empty cursor is skipped because the do-while below reads the first row before it
            // checks moveToNext.
            if(cur!=null && cur.getCount()>0)
            {
                cur.moveToFirst();
                do
                {
                    // Columns 0 to 10 of select * map in order onto the eleven constructor
                    // arguments.
                    readLogs.add(new LogData(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3),
                            cur.getString(4), cur.getString(5), cur.getString(6), cur.getString(7), cur.getString(8),
                            cur.getString(9), cur.getString(10)));
                }while(cur.moveToNext());
            }
        }
        catch(Exception ex)
        {
            // A read error is only logged. Rows read before it are still shown.
            Log.i("error", ex.toString());
        }
    }

    /**
     * Runs getList off the UI thread while a progress dialog that cannot be cancelled covers the
     * screen.
     */
    public class LoadLogsTask extends AsyncTask
    {

        ProgressDialog pd = null;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(AppLogActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setTitle(AppMessages.ALERT);
            pd.setMessage(AppMessages.PROCESSING);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... arg0)
        {
            getList();
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // Appending here on the UI thread, before notifyDataSetChanged, is what lets the
            // adapter redraw with the loaded rows.
            list.addAll(readLogs);
            ((LogAdapter) lv.getAdapter()).notifyDataSetChanged();
            if(pd.isShowing())
                pd.dismiss();
        }
    }


    /**
     * Sends the logs string built by the upload button, reading that field when doInBackground
     * runs.
     */
    public class UpLoadLogsTask extends AsyncTask
    {

        ProgressDialog pd = null;
        String res="";
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(AppLogActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setTitle(AppMessages.ALERT);
            pd.setMessage(AppMessages.PROCESSING);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... arg0)
        {
            // The server host is the testingIP setting, else NetworkDetector.getIp(). The reply
            // text is kept in res and shown as a toast in onPostExecute.
            String ip = PreferenceManager.getDefaultSharedPreferences(AppLogActivity.this).getString("testingIP", "");
            HttpLogsServices hlogs = new HttpLogsServices(ip.isEmpty() ? NetworkDetector.getIp() : ip);
            res = hlogs.saveLogData(logs);
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if(pd.isShowing())
                pd.dismiss();
            Toast.makeText(AppLogActivity.this, res, Toast.LENGTH_SHORT).show();
        }
    }
}
