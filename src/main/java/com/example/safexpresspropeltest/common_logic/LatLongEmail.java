/*
 * Exports the location points recorded for a tally into a CSV file off the UI thread. Creating a
 * LatLongEmail starts EmailTask at once: it shows a progress bar, runs generateCSVFile in the
 * background, and stops the bar when done.
 */
package com.example.safexpresspropeltest.common_logic;

import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.csv_files.GenerateCSVFile;
import com.example.safexpresspropeltest.database.MyDao;

import java.util.List;

public class LatLongEmail {

    private CommonMethods cm = null;

    private Context ctx = null;

    private String tallyNo = "";

    private String userId = "";

    public LatLongEmail(Context ctx, String tallyNo, String userId) {
        this.ctx = ctx;
        this.tallyNo = tallyNo;
        this.userId = userId;
        this.cm = new CommonMethods(ctx);
        // The task starts inside the constructor, so ctx and cm must already be assigned above
        // this line, because the task uses them.
        new EmailTask(tallyNo, userId).execute();
    }

    public void generateCSVFile(String tallyNo, String userid) {
        try {
            GenerateCSVFile gc = new GenerateCSVFile(ctx);
            MyDao dao = new MyDao(ctx);
            dao.open();
            // The finally block closes the DAO even when the query or CSV generation throws; the
            // outer catch only logs the error.
            try {
                List<LatLongBean> beans =   dao.getLatLongList(tallyNo);
                // A null or empty list produces a toast instead of a file.
                if(beans != null && beans.size() > 0) {
                    gc.generateLatLong(tallyNo, beans, userid);
                } else {
                    cm.showToast("No Scanned data found");
                }
            } finally {
                dao.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: the progress bar runs on the UI thread around the background export.
     */
    public class EmailTask extends AsyncTask {

        String tallyNo = "";

        String res = "";

        String userId = "";

        public EmailTask(String tallyNo, String userId) {
            this.tallyNo = tallyNo;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cm.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            generateCSVFile(tallyNo, userId);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();
        }
    }


}
