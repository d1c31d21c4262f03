/*
 * Downloads the document named by the "url" intent extra into a folder on external storage, with a
 * progress dialog, and then lets the user email the saved file. onCreate takes the file name from
 * the URL's last path segment and starts DownloadFile at once. The button starts SendEmailTask
 * only after the download has set filePath. filePath is written on the download's background
 * thread and read by the click handler on the UI thread, which is why it is volatile.
 */
package com.example.safexpresspropeltest.proscan_docs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.csv_files.EmailCSVFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DocViewActivity extends Activity {

	private Context ctx;
	private TextView tv;
	private Button btn;
	private EditText et;
	private String postUrl = "";
	private CommonMethods cm = null;
	private File outputFile = null;
	private String fileName = "";
	/**
	 * Stays empty until a download completes; the button treats the empty string as "nothing to
	 * send yet".
	 */
	private volatile String filePath = "";
	private String emailId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_view);
		try {
			ctx = DocViewActivity.this;
			cm = new CommonMethods(ctx);
			tv = (TextView) findViewById(R.id.tvUrl);
			postUrl = getIntent().getStringExtra("url");

			// The file name is the text after the last "/", so ".../files/report.pdf" gives
			// "report.pdf". It names the local copy and is also passed along when emailing.
			String[] str = postUrl.split("/");
			fileName = str[str.length - 1];

			et = (EditText) findViewById(R.id.etDocs);
			btn = (Button) findViewById(R.id.btnDocs);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					emailId = et.getText().toString();
					// Checks run in order: empty input, then download not finished, then email
					// format. Only when all three pass does the email task start.
					if (!emailId.equalsIgnoreCase("")) {
						if (filePath.equals("")) {
							cm.showToast("Document not downloaded yet");
						} else if (cm.emailValidation(emailId)) {
							new SendEmailTask().execute();
						} else {
							cm.showToast("Wrong email id");
						}
					} else {
						cm.showToast("Please enter email id");
					}
				}
			});

			new DownloadFile().execute(postUrl);
		} catch (Exception e) {
			cm.showToast(e.toString());
		}

	}

	private class DownloadFile extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;
		private String folder;
		private boolean isDownloaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DocViewActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// The size reported by the server turns bytes read into a percentage below: after
				// 51200 of 102400 bytes, the bar shows 50.
				int lengthOfFile = connection.getContentLength();
				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(),
						8192);
				// Output stream to write file
				folder = Environment.getExternalStorageDirectory()
						+ File.separator + "safedocs/";
				File directory = new File(folder);
				if (!directory.exists()) {
					directory.mkdirs();
				}
				// A later download with the same name overwrites the earlier file, since
				// FileOutputStream truncates it.
				String path = folder + fileName;
				output = new FileOutputStream(path);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lengthOfFile));
					// writing data to file
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
				// Set only after the whole copy is written and closed, so the email path never
				// sees a partly written file.
				filePath = path;

				return "Downloaded at: " + folder + fileName;

			} catch (Exception e) {
				cm.showToast(e.toString());
				return "Something went wrong";
			} finally {
				// Closing here releases the streams when the copy throws part-way; any error while
				// closing is ignored.
				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception e) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String message) {
			// dismiss the dialog after the process
			progressDialog.dismiss();
			// showing the toast message
			cm.showToast(message);
		}
	}

	/**
	 * Sends the downloaded file to the entered address off the UI thread. The status text from
	 * sendSafeDocsEmail is kept in sts and shown afterwards.
	 */
	public class SendEmailTask extends AsyncTask {

		private String sts = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cm.showProgressBar();
		}

		@Override
		protected Object doInBackground(Object... params) {
			sts = new EmailCSVFile().sendSafeDocsEmail(filePath, fileName,
					emailId);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			cm.stopProgressBar();
			// The address field is cleared only when the status matches this exact text, ignoring
			// case; any other status is just shown as a toast.
			if (sts.equalsIgnoreCase("Email Send Successfully")) {
				et.setText("");
			}

			cm.showToast(sts);
		}
	}
}
