/*
 * Lists the excess packages recorded against one tally and leads on to the next screen. onCreate
 * reads the branch and user from the default shared preferences, and the tally number, marking and
 * tally type from the intent. It then fills list from the air database when the tally type is
 * "air", or from MyDao otherwise, and loadAdapter shows the rows with a total. The removal popup
 * stores the chosen package in packetId. When parseResponse gets a "success" result, it deletes
 * that package from the matching database and reloads the list. The popup must therefore set
 * packetId before parseResponse handles a response.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.ExcessPackageAdapter;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.WSDetails;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExcessPackageActivity extends Activity {
	private TextView tv;
	private Button nxtBtn;
	/**
	 * Taken from the "mark" extra; a value of "Route" sends the next button to UltHeader, anything
	 * else to Excess_Nomark.
	 */
	private String tallyType = "";
	private String tallyNo = "";
	private String packetId = "";
	private String waybill = "";
	private String approvedBy = "";
	private String password = "";
	private String branchId = "";
	private String user = "";
    /**
     * Taken from the "tallytype" extra; "air" (in any case) selects AirDBOperations for loading
     * and removal.
     */
    private String airTallyType = "";
	/**
	 * Package ids shown in the ListView; popup positions index into this list.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private MyDao db;
	private AirDBOperations airdb;
	private ListView lv;
	private AlertDialog dig;
	private ProgressDialog pd = null;
	private Context ctx = null;
	private CommonMethods cm;
	private HeaderNavigation headerNavigation;
	private ProscanApplication pa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excesspkgs);
		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			pa = (ProscanApplication) getApplicationContext();
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			branchId = sp.getString("BranchID", "");
			user = sp.getString("userID", "");
			db = new MyDao(this);
			airdb = new AirDBOperations(this);
			cm = new CommonMethods(this);
			ctx = this;

			Intent it = getIntent();
			tallyType = it.getStringExtra("mark");
			airTallyType = it.getStringExtra("tallytype");
			tallyNo = it.getStringExtra("tally");
			tv = (TextView) findViewById(R.id.exPkgsListTv);
			nxtBtn = (Button) findViewById(R.id.exnxtBtn);
			nxtBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A missing "mark" extra is null and so falls through to the Excess_Nomark
					// branch.
					if (tallyType != null
							&& tallyType.equalsIgnoreCase("Route")) {
						Intent it = new Intent(ExcessPackageActivity.this,
								UltHeader.class);
						startActivity(it);
					} else {
						Intent it = new Intent(ExcessPackageActivity.this,
								Excess_Nomark.class);
						// Forwards the marking from "mark" under the key "tallytype", not
						// airTallyType.
						it.putExtra("tallytype", tallyType);
						startActivity(it);
					}
				}
			});
			lv = (ListView) findViewById(R.id.exlstView);
			if (airTallyType != null && airTallyType.equalsIgnoreCase("air")) {
				loadExcessPackage_air_Ult();
			} else {
				loadExcessPackage();
			}
			// Runs after loading so the total in the header matches the rows just read.
			loadAdapter();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});

		} catch (Exception e) {
			// Setup errors are reported as a toast of the exception text.
			cm.showToast(e.toString());
		}
	}

	/**
	 * position indexes list, so it must be valid for the list as currently loaded.
	 */
	public void excessPackageRemovalPopup(final int position) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater in = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = in.inflate(R.layout.excessremovepopup,
				(ViewGroup) findViewById(R.id.exrmvl_lyt));
		ad.setView(v);
		dig = ad.create();
		TextView pktTv = (TextView) v.findViewById(R.id.exRmvTv);
		pktTv.setText("Sure to remove package : " + list.get(position));
		final EditText etId = (EditText) v.findViewById(R.id.exUserId);
		final EditText etPass = (EditText) v.findViewById(R.id.exUserPass);
		((Button) v.findViewById(R.id.exCnclBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dig.dismiss();
					}
				});
		((Button) v.findViewById(R.id.exRmvBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						approvedBy = etId.getText().toString().trim();
						password = etPass.getText().toString().trim();
						packetId = list.get(position);
						// The waybill is the first eight characters of the package id;
						// "12345678001" gives "12345678", and an id shorter than eight characters
						// makes substring throw.
						waybill = list.get(position).substring(0, 8);
						// The approver id must differ from the logged-in user, ignoring case;
						// entering one's own id only shows the contact-manager message.
						if (!approvedBy.equalsIgnoreCase(user)) {
							callWebService();
						} else {
							cm.showMessage("Contact your manager to remove package.");
						}
						// The dialog closes whichever branch ran.
						dig.dismiss();
					}
				});
		dig.show();
	}

	public void loadExcessPackage() {
		// Cleared first so that reloading after a removal does not duplicate rows.
		list.clear();
		try {
			db.open();
			Cursor c = db.getAllExcessPackage(tallyNo, user);
			// The count check matters because the do-while reads a row before testing moveToNext;
			// an empty cursor would fail on getString.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					// MyDao rows give the package id in column 1, while the air cursor below uses
					// column 2.
					list.add(c.getString(1));
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadExcessPackage_air_Ult() {
		list.clear();
		try {
			airdb.openDb();
			Cursor c = airdb.getAllExcessPackage(tallyNo, user);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					list.add(c.getString(2));
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
			airdb.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadAdapter() {
		try {
			ExcessPackageAdapter adapter = new ExcessPackageAdapter(this, list);
			lv.setAdapter(adapter);
			// With three packages loaded this shows "Excess Package List ( Total : 3 )".
			tv.setText("Excess Package List ( Total : " + list.size() + " )");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns MyDao's result string, or "" when opening or removal throws.
	 */
	public String removeSelectedExcessPackage(String pktId, String tally) {
		String res = "";
		try {
			db.open();
			res = db.removeExcessPackage(pktId, tally);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Air-database counterpart of removeSelectedExcessPackage, with the same "" result on failure.
	 */
	public String removeSelectedExcessPackage_Air(String pktId, String tally) {
		String res = "";
		try {
			airdb.openDb();
			res = airdb.removeExcessPackage_Air(pktId, tally);
			airdb.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void callWebService() {
		String p1 = WSDetails.HOST;
		String p2 = WSDetails.DATAPROJECT;
	}

	/**
	 * A JSON object without "result" throws, and the exception is only printed. A result other
	 * than "success" is shown to the user as is.
	 */
	public void parseResponse(JSONObject jo) {
		try {
			String res = jo.getString("result");
			if (res.equalsIgnoreCase("success")) {
				// The reload after removal refreshes both the rows and the total so they reflect
				// the deleted package.
				if (airTallyType != null && airTallyType.equalsIgnoreCase("air")) {
					removeSelectedExcessPackage_Air(packetId, tallyNo);
					loadExcessPackage_air_Ult();
					loadAdapter();
				} else {
					removeSelectedExcessPackage(packetId, tallyNo);
					loadExcessPackage();
					loadAdapter();
				}
			} else {
				cm.showMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
