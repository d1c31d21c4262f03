/*
 * Lists documents fetched from a fixed web service address and opens DocViewActivity for the one
 * tapped. onCreate starts DockTask, which makes the GET call off the UI thread and leaves the
 * response body in data. onPostExecute then parses that body with Gson into a DocRes and hands its
 * output list to loadAdapter, which fills the ListView.
 */
package com.example.safexpresspropeltest.proscan_docs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.google.gson.Gson;

import java.util.List;

public class ProscanDocsActivity extends Activity {

	private ListView lv;
	private Context ctx;
	private CommonMethods cm;
	private final String DOCKFILE = "http://app-server.example:8081/adminservice/webresources/docurl?id=2";
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docs_layout);
		try {
			ctx = ProscanDocsActivity.this;
			cm = new CommonMethods(ctx);
			lv = (ListView) findViewById(R.id.lvDocs);
			new DockTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DockTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cm.showProgressBar();
		}

		@Override
		protected Object doInBackground(Object... params) {
			HttpServiceCall call = new HttpServiceCall();
			data = call.callGetApi(DOCKFILE);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			cm.stopProgressBar();
			parseData(data);
		}
	}

	public void parseData(String data) {
		try {
			// A body Gson cannot parse throws here and is shown as a toast, and no adapter is set.
			DocRes res = new Gson().fromJson(data, DocRes.class);
			loadAdapter(res.getOutput());
		} catch (Exception e) {
			cm.showToast(e.toString());
		}
	}

	public void loadAdapter(final List<DocPojo> list) {
		final DocAdapter adapter = new DocAdapter(ctx, R.layout.doc_rows, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The listener reads the same list the adapter shows, so position maps directly to
				// the tapped document. Its url becomes the "url" extra that DocViewActivity reads.
				DocPojo pojo = list.get(position);

				Intent intent = new Intent(ctx, DocViewActivity.class);
				intent.putExtra("url", pojo.getUrl());
				startActivity(intent);
			}
		});

	}

	/**
	 * goback and logout take a View, which matches the signature of an onClick handler named in a
	 * layout.
	 */
	public void goback(View view) {
		finish();
	}

	public void logout(View v) {
		new NavigateTo(this).logout();
	}
}
