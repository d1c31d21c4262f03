/*
 * Shows a report for one stock-transfer request number. The submit handler resets the screen and
 * starts MywebserviceFrom, whose background step calls getResponseFrom to fetch JSON over HTTP
 * into the shared response field. Back on the UI thread, onPostExecute reads that field, adds one
 * Count_Pkt_waybillBean per output row to listarry, fills the count labels from countvalue, and
 * then calls listAdapter to bind the list and show the branch labels. The user id and branch
 * values are read once from default shared preferences in onCreate. A null response marks a failed
 * fetch.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.NavigateTo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRequestNoReport extends Activity{
	private Context ctx;
	View viewhide;
	LinearLayout lldetail,llformtobr;
	/**
	 * response is written by the background fetch and read in onPostExecute. strReqno holds the
	 * number captured at submit time, so clearing the input field afterwards does not change the
	 * request.
	 */
	String response,strReqno,userid,frombranch, branchname;	EditText edtRqtNo;
	ListView list;
	/**
	 * Holds the rows of the current report. It is cleared on each submit, filled by onPostExecute,
	 * and then bound by listAdapter.
	 */
	ArrayList<Count_Pkt_waybillBean> listarry=new ArrayList<Count_Pkt_waybillBean>();
	CommonMethods cm;
	TextView twaybll,tsccuss,tfail,treqno,tfrombt,ttobr;
	Button submit;
	private HeaderNavigation headerNavigation;
	View view1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getstreport);
		try {
			ctx  = this;
			cm = new CommonMethods(GetRequestNoReport.this);
			headerNavigation=new HeaderNavigation(ctx);			
			submit=(Button) findViewById(R.id.submit);
			edtRqtNo = (EditText) findViewById(R.id.edtRqtNo);
			list=(ListView) findViewById(R.id.listgetstReport);
			tfrombt=(TextView) findViewById(R.id.txtfrombr);
			ttobr=(TextView) findViewById(R.id.txttobr);
			lldetail=(LinearLayout) findViewById(R.id.lldetail);
			// The count details, branch labels and divider stay hidden until a successful response
			// fills them.
			lldetail.setVisibility(View.GONE);
			llformtobr=(LinearLayout) findViewById(R.id.llformtobr);
			llformtobr.setVisibility(View.GONE);
			view1=findViewById(R.id.viewhide);
			view1.setVisibility(View.GONE);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Missing preferences fall back to empty strings, which are then appended to the query
			// as they are.
			userid = prefs.getString("userid", "");
			frombranch  = prefs.getString("frombranch", "");
			branchname  = prefs.getString("branchname", "");
			treqno= (TextView) findViewById(R.id.rqetno_txt);
			twaybll= (TextView) findViewById(R.id.wayblno_txt);
			tsccuss=(TextView) findViewById(R.id.succno_txt);
			tfail=(TextView) findViewById(R.id.failno_txt);

			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					strReqno=edtRqtNo.getText().toString();

					// Only an exactly empty entry is rejected, so an entry of spaces alone passes
					// and is sent as the request number.
					if (!strReqno.equalsIgnoreCase("")) {
						try {

							if (CheckNetworkState.isNetworkAvailable(GetRequestNoReport.this)) {
								new MywebserviceFrom().execute();
							} else {
								cm.showMessage("Internet Connection Problem...");
							}                     

							// This reset runs whether or not the task was started. When it was
							// started, its onPostExecute is posted to this same UI thread and
							// cannot run before this handler returns. So old rows and labels are
							// always cleared before new ones are added.
							listarry.clear();
							edtRqtNo.setText("");
							list.setEmptyView(null);
							tfrombt.setText("");
							ttobr.setText("");
							treqno.setText("");
							twaybll.setText("");
							tsccuss.setText("");
							tfail.setText("");
							llformtobr.setVisibility(View.GONE);
							lldetail.setVisibility(View.GONE);
							view1.setVisibility(View.GONE);

						} catch (Exception e) {
							cm.showMessage(e.toString());
						}
					} else {
						cm.showMessage("Plaese enter Rquest no.");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public void getResponseFrom() {
		String url = null;

		InputStreamReader isr = null;

		// Only the request number is URL-encoded, while fromBr and userId are appended raw. For
		// example, request AB 12 becomes requestNo=AB%2012.
		url = ApplicationApi.url+ "getstreport?requestNo="+Uri.encode(strReqno)+ "&fromBr=" + frombranch+ "&userId=" + userid;


		try {
			StringBuilder str = new StringBuilder();
			URLConnection urlConnection = new URL(url).openConnection();
			if (urlConnection != null)
				urlConnection.setReadTimeout(1000 * 600);
			// A connection or read failure throws and lands in the catch below, which leaves
			// response null.
			if (urlConnection != null && urlConnection.getInputStream() != null) {
				isr = new InputStreamReader(urlConnection.getInputStream(), Charset.defaultCharset());
				BufferedReader bufferedReader = new BufferedReader(isr);
				int byteRead;
				// Reads one character at a time until the end of the stream, decoding with the
				// platform default charset.
				while ((byteRead = bufferedReader.read()) != -1) {
					str.append((char) byteRead);

				}
				bufferedReader.close();
			}

			response = str.toString();
			System.out.println(response);

			isr.close();

		} catch (Exception e) {
			// onPostExecute checks for this null first and treats it as a connection failure.
			response = null;
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * The To Br label is taken from the first row, and is empty without rows. From Br uses
	 * the branch name in preferences, not the row data.
	 */
	public void listAdapter()
	{
		RquestNoAdapter adapter=new RquestNoAdapter(GetRequestNoReport.this, R.layout.rquest_no_item, listarry);
		list.setAdapter(adapter);
		view1.setVisibility(View.VISIBLE);
		llformtobr.setVisibility(View.VISIBLE);
		tfrombt.setText("From Br : "+branchname);
		ttobr.setText("To Br : "+(listarry.isEmpty() ? "" : listarry.get(0).getToBr()));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always starts StockMainActivity explicitly and finishes this screen, whereas goback
		// only finishes it.
		startActivity(new Intent(GetRequestNoReport.this, StockMainActivity.class));
		finish();
	}

	public void logout(View v)
	{
		new NavigateTo(GetRequestNoReport.this).logout();
	}

	public void goback(View v)
	{
		finish();
	}


	/**
	 * Runs the fetch off the main thread. onPreExecute and onPostExecute run on the UI thread, so
	 * all view updates stay on that thread.
	 */
	private class MywebserviceFrom extends AsyncTask<Object, Object, Object> {

		ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			Spannable span = new SpannableString("Please wait...");
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#005128")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressDialog= new ProgressDialog(GetRequestNoReport.this, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage(span);
			progressDialog.setIndeterminate(true);
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			getResponseFrom();
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (response == null) {
				cm.showMessage("Internet Connection Problem...");
				return;
			}

			try {
				JSONObject jo=new JSONObject(response);
				// Expects the keys result, output and countvalue. output and countvalue are read
				// as strings and parsed again as JSON arrays. Any missing key throws a
				// JSONException, which is reported by the catch below.
				if (jo.getString("result").equalsIgnoreCase("success")) {	
					String jarr=jo.getString("output");

					String jcount=jo.getString("countvalue");


					JSONArray ja=new JSONArray(jarr);

					JSONArray jcount_array=new JSONArray(jcount);

					for (int i = 0; i < ja.length(); i++) {
						JSONObject javalue = ja.getJSONObject(i);
						String rqtno=javalue.getString("rqtno");
						String waybillno=javalue.getString("waybillno");
						String pktid=javalue.getString("pktid");
						String status=javalue.getString("status");
						String frombr=javalue.getString("frombr");
						String tobr=javalue.getString("tobr");
						int sno=(i+1);
						String srno=String.valueOf(sno);
						// sno receives the zero-based index i, so the first row carries 0. The row
						// status is stored in the remark field.
						listarry.add(new Count_Pkt_waybillBean(i,rqtno, waybillno,pktid,status,frombr,tobr));				
					}

					// Every countvalue entry rewrites the same four labels, so when there are
					// several entries the last one is displayed. With no entries, lldetail stays
					// hidden.
					for (int i = 0; i < jcount_array.length(); i++) {
						
						JSONObject javalue = jcount_array.getJSONObject(i);
						
						String reqtcount=javalue.getString("reqtcount");
						String wbcount=javalue.getString("wbcount");
						String succuss=javalue.getString("succuss");
						String fail=javalue.getString("fail");
						
						lldetail.setVisibility(View.VISIBLE);
						
						tfail.setText("Fail: " + fail);
						tsccuss.setText("Success: " + succuss);
						treqno.setText("Req No: " + reqtcount);
						twaybll.setText("Waybill: " + wbcount);

					}

					// Runs even when output is empty, which shows an empty list and an empty To Br
					// label.
					listAdapter();

				}
				else {
					lldetail.setVisibility(View.GONE);
					cm.showMessage("Data not Found");
				}


			} catch (JSONException e) {
				// A JSONException stops parsing partway through. Rows added before it stay in
				// listarry, but listAdapter is not called to bind them.
				cm.showMessage("GetRequestNoReport page: " + e.toString());
			}
		}
	}

}
