/*
 * Lets the user type a waybill number, asks RetroFitApiCaller for its tracking history and lists
 * the returned events in a ListView. onCreate binds the views. The back icon and the back button
 * both close the screen, the logout icon is hidden, and the search icon checks the input before
 * calling callTrackingApi. On a "success" result the callback replaces the list field and
 * loadAdapter puts a new TrackingAdapter over it. Any other result is shown as a message, and a
 * null payload as a toast. onCreate must have bound lv and cm before a search runs, because the
 * callback uses both.
 */
package com.example.safexpresspropeltest.proscan_tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;
import java.util.List;

public class TrackingActivity extends Activity {

	private Context ctx;

	private RetroFitApiCaller retroFitApiCaller;

	private ImageView ivBack, ivLogout, ivSearch;

	private EditText etWb;

	private ListView lv;

	/**
	 * Starts empty and is replaced, not added to, by each successful search.
	 */
	private List<TrackingData> list = new ArrayList<>();

	private Button back;

	private CommonMethods cm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tracking);

		// Any exception during setup is only printed, so views after the failing step stay
		// unbound.
		try {

			ctx = this;

			retroFitApiCaller = new RetroFitApiCaller(ctx);

			cm = new CommonMethods(this);

			ivBack = (ImageView) findViewById(R.id.ivBack);

			ivBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			ivLogout = (ImageView) findViewById(R.id.ivLogout);

			// INVISIBLE hides the icon but still keeps its space in the header layout.
			ivLogout.setVisibility(View.INVISIBLE);

			ivSearch = (ImageView) findViewById(R.id.ivSearch);

			etWb = (EditText) findViewById(R.id.etWb);

			ivSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String wb = etWb.getText().toString();

					// Both tests only catch an empty field, so input such as "  " passes and is
					// sent as the waybill.
					if (wb.equalsIgnoreCase("") || wb.length() <= 0) {
						cm.showMessage("Invalid waybill.");
					} else {
						callTrackingApi(wb);
					}

				}
			});

			lv = (ListView) findViewById(R.id.trackingLV);

			back = (Button) findViewById(R.id.backBtnAlert);

			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void callTrackingApi(String waybill) {

		retroFitApiCaller.getTracking(waybill, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				TrackingRes gen = (TrackingRes) dataGeneric.getGen();
				if (gen != null) {
					// The comparison ignores case, so "SUCCESS" or "Success" also loads the rows.
					if (gen.getResult().equalsIgnoreCase("success")) {

						// The field now refers to whatever list the response returns, dropping the
						// rows of the previous search.
						list = gen.getTracking();

						loadAdapter();

					} else {

						// Joins result and message with a space, so a result of "error" with
						// message "not found" shows "error not found".
						cm.showMessage(gen.getResult() + " "
								+ gen.getMessage());

					}
				} else {
					cm.showToast("Api or Network issue, please try again...");
				}

			}
		});

	}

	public void loadAdapter() {

		// A new adapter is built for each search, so the ListView shows only the latest result
		// set.
		TrackingAdapter adapter = new TrackingAdapter(ctx, R.layout.trackingrow, list);
		lv.setAdapter(adapter);

	}

}
