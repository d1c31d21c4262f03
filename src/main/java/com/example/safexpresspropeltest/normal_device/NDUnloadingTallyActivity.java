/*
 * Runs the package-scanning screen for unloading a tally whose "mark" is Booking or Route.
 * onCreate creates the helpers, reads the "stopbranch" preference and runs init, then wires the
 * help button, the manual-keying field and the next button. init reads the tally details from the
 * intent, saves them into the default SharedPreferences and downloads the package list through
 * UnloadingScanWorkflow if it is not already stored. scanType, tallyNo, user and mydata are
 * static, so every instance of this activity shares them. onActivityResult stores a returned
 * camera bitmap against one packet's row in the local "waybill" table.
 */
package com.example.safexpresspropeltest.normal_device;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.adapters.UltAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.UnloadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NDUnloadingTallyActivity extends Activity {

	private Context ctx = null;
	private Button trackBtn, nextBtn;
	private ListView scanListView;
	/**
	 * Manual keying field of this instance.
	 */
	private EditText edt;
	private TextView  text_tally, textcount,text_vehicle, date, waybillText;
	private int total = 0, count = 0;
	/**
	 * Static and shared by every instance; once a manual key sets scanType to "M", later saves
	 * from this class also pass "M".
	 */
	private static String scanType = "", tallyNo, user;
	/**
	 * Filled from the "mark" extra; it picks the Booking or Route download and is also passed to
	 * startScanConfirmation and to the adapter.
	 */
	private String tallyType = "";
	private String branch, tally_id, vehicleNum;
	private CommonMethods cm = null;
	private Calendar calendar;
	private SimpleDateFormat df;
	private String formattedDate;
	private UnloadingScanWorkflow usw = null;
	/**
	 * Static list shared by every instance; loadAdapter replaces it with the workflow's stored
	 * packages for the tally and user.
	 */
	private static ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
	private HeaderNavigation headerNavigation;
	private boolean isStopBranch = false;
	public static ArrayList<String> remark;
	private SharedPreferences sp = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unloading_scan);

		try {

			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			cm = new CommonMethods(this);
			usw = new UnloadingScanWorkflow(ctx);

			sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Defaults to false; when true, the manual-keying field is disabled instead of getting
			// a click handler.
			isStopBranch = sp.getBoolean("stopbranch", false);

			// init runs before the buttons are wired and needs usw and cm created above.
			init();

			trackBtn = findViewById(R.id.trackBtn);
			trackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the help popup for the current tally and user with the "BULT" type.
					new UnloadingHelpWorkflow(ctx).showHelpPopup(tallyNo, user,
							"BULT");
				}

			});

			// manual keying when the EditText is clicked
			edt = (EditText) findViewById(R.id.ultEditTex);

			if (isStopBranch == true) {
				edt.setEnabled(false);
			} else {
				edt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click is blocked once more than 8 manual keys are counted, for example
						// with 9 already keyed, which matches the 9-package limit in the message.
						if (usw.countManualKeys(tallyNo, user) > 8) {
							cm.showMessage("You completed the manual keying limit. You can only do manual key for 9 package");
							edt.setEnabled(false);
							cm.playPacketMismatchSound();
						} else {
							edt.setEnabled(true);
							String str = edt.getText().toString();
							scanType = "M";
							// A click on the field submits its current text as a manual key, and
							// empty text is ignored.
							if (str != null && !str.equalsIgnoreCase("")) {
								saveScannedPackage(str);
							}
						}
					}
				});
			}
			nextBtn = findViewById(R.id.nextloading);

			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No extras are passed; the tally details sit in the default preferences
					// written by init.
					Intent intent = new Intent(ctx, WaybillReceived.class);
					startActivity(intent);
				}
			});




		}catch (Exception e){
			e.printStackTrace();
		}




	}

	private void init() {
		// calling initialing values
		calendar = Calendar.getInstance();
		df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
		formattedDate = df.format(calendar.getTime());

		Intent intent = getIntent();
		tallyNo = intent.getStringExtra("tallyNum");
		vehicleNum = intent.getStringExtra("vehicleNum");
		branch = intent.getStringExtra("Branch");
		user = intent.getStringExtra("user_id");
		tally_id = intent.getStringExtra("tally_id");
		tallyType = intent.getStringExtra("mark");

		// commit writes the values synchronously, before the views are filled; the "mark" extra is
		// stored under the key "Mark" and the branch under "Branch_id".
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putString("tallyNum", tallyNo);
		editor.putString("tally_id", tally_id);
		editor.putString("Branch_id", branch);
		editor.putString("user_id", user);
		editor.putString("Mark", intent.getStringExtra("mark"));
		editor.commit();

		edt = (EditText) findViewById(R.id.ultEditTex);
		text_tally = (TextView) findViewById(R.id.textViewtally);
		text_vehicle = (TextView) findViewById(R.id.textViewveh);
		date = (TextView) findViewById(R.id.time_date);
		textcount = (TextView) findViewById(R.id.textViewnum);
		scanListView = findViewById(R.id.listViewloadingscan);
		waybillText = (TextView) findViewById(R.id.editTextwb);

		waybillText.setText("");
		date.setText(formattedDate);
		text_tally.setText("Tally# : " + tallyNo);
		text_vehicle.setText("Vehicle# : " + vehicleNum);

		// When the packages are already stored, the list is loaded here and again at the end of
		// init. Otherwise the download is asynchronous, and its callback only recounts, so the
		// final loadAdapter shows whatever is stored at that moment.
		if (usw.isPacketAlreadyDownloaded(tallyNo, user)) {
			loadAdapter();
		} else {
			if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
				callWebservices();
			} else {
				cm.showMessage(AppMessages.NETWORK);
			}
		}
		loadAdapter();
	}

	/**** Validates a scanned packet number and saves it for the current tally.
	 * @param pktNo : packet number
	 * Uses BasicValidation.packageValidation & BasicValidation.digitsValidation to check it.
	 */

	public void saveScannedPackage(String pktNo) {
		try {
			// Loads the stored packages first, so an empty static list does not make a packet of
			// an already started tally look like the first scan.
			if (mydata.size() == 0) {
				loadAdapter();
			}
			boolean isValid = BasicValidation.packageValidation(pktNo, ctx);
			boolean isAllowableDigit = BasicValidation.digitsValidation(pktNo);
			boolean isAlreadySaved = usw.isAlreadySaved_ULT(pktNo, tallyNo, user);

			// The first new packet of a tally goes to startScanConfirmation with the tally type
			// and branch, and later packets go to varifyScannedPacket. The input field is cleared
			// afterwards whether or not the packet was valid.
			if (isValid && isAllowableDigit) {
				if (isAlreadySaved) {
					cm.customToast("", AppMessages.DUPLICATE);
					cm.playPacketMismatchSound();
				} else {
					if (mydata.size() == 0) {
						usw.startScanConfirmation(pktNo, tallyNo, scanType, user, tally_id,tallyType, branch);
					} else {
						usw.varifyScannedPacket(pktNo, tallyNo, scanType, user);
					}
				}
				loadAdapter();
			} else {
				cm.showMessage(AppMessages.INVALIDPKGS);
				cm.playPacketMismatchSound();
			}
			edt.setText("");
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public void loadAdapter() {
		try {
			mydata.clear();
			mydata = usw.getScannedPackages(tallyNo, user);
			if (mydata.size() > 0) {

				UltAdapter dtabAdapterloading = new UltAdapter(ctx,R.layout.row_listview_loadingscan, mydata, user, false, false,tallyType);
				scanListView.setAdapter(dtabAdapterloading);
			}
			countScanPackages();
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public void countScanPackages() {
		try {
			count = usw.countScanPacket_ULT(tallyNo, user);
			total = usw.countAvailableScanPacket_ULT(tallyNo, user);
			textcount.setText(count + "/" + total);
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public void reloadTallyPackets(View view) {


		// The dialog cannot be dismissed by tapping outside it. Ok starts the download and reloads
		// the list at once without waiting, and the download's callback only refreshes the counts.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx,android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Confirmation");
		builder.setMessage("Sure To Reload Data?").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callWebservices();
						loadAdapter();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}



	public void callWebservices() {
		try {
			// Matching ignores case, so "booking" also matches. If the "mark" extra was absent,
			// tallyType is null, and the thrown exception is shown as a message by the catch
			// below.
			if (tallyType.equalsIgnoreCase("Booking")) {
				usw.callBookingPkgs(branch, tallyNo, user,new DataCallbackVolley() {
					@Override
					public void onSuccess(String result) {
						try {
							countScanPackages();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else if (tallyType.equalsIgnoreCase("Route")) {
				usw.callRoutePkgs(branch,tallyNo,user,new DataCallbackVolley() {
					@Override
					public void onSuccess(String result) {
						try {
							countScanPackages();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {
				cm.showMessage("Sorry tally type mismatch (Booking/Route)");
			}

		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
			// The row index comes from the "id" preference, default 0. A missing result, a missing
			// "data" extra or an index outside mydata throws, and the catch then skips saving.
			int rowIndex = preferences.getInt("id", 0);
			String packetId = mydata.get(rowIndex).getPakets();
			Bitmap photo = data.getExtras().getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is encoded as PNG, which is lossless, so the quality value of 100 has no
			// effect on the bytes.
			photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			DbHelper dh = new DbHelper(ctx);
			SQLiteDatabase db = dh.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("image", byteArray);

			// Writes the image bytes to the "waybill" row whose pack_id matches the chosen packet,
			// then closes the database and refreshes the list.
			db.update("waybill", cv, "pack_id=?", new String[]{packetId});
			db.close();
			loadAdapter();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
