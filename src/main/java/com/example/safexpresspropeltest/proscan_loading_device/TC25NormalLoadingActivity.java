/*
 * Runs the package-scanning screen for normal loading of one tally onto a vehicle, using the
 * tally, vehicle, branch and user stored in default SharedPreferences. init() reads those values
 * and downloads the tally's packets when none are stored locally, and loadAdapter() shows the
 * scanned list with a scanned/total count. Each barcode of an accepted length goes through
 * saveScannedPackage(). When no packages are listed yet, that call starts a chain: a cancellation
 * check, a start dialog, a start-confirmation service call, and then saveDataToDevice(). The
 * fields mydata, isCancelled, the device and vehicle coordinates, and distanceCounter carry state
 * between these callbacks.
 */
package com.example.safexpresspropeltest.proscan_loading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanAdapter;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.common_logic.LoadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.common_logic.ScanConfirmation;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.NLTPkgsRequest;
import com.example.safexpresspropeltest.normal_loading.AddManifiest;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TC25NormalLoadingActivity extends Activity {
	private TextView text_tally, text_vehicle, date, textcount;
	private Context ctx = null;
	private ListView listview;
	/**
	 * scanType is set to "S" before each barcode is handled, and saveDataToDevice passes it to the
	 * workflow's verification.
	 */
	private String scanType = "", tallyNum, vehicleNum, branch, userId, tally_id;
	private Button nextBtn,trackBtn;
	private EditText editText;
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	private String formattedDate;
	private int total = 0, count = 0;
	private RetroFitApiCaller retroFitApiCaller;
	/**
	 * The size of this list after the last loadAdapter() decides whether a scan is the first one
	 * for the tally, which triggers the cancellation check and start confirmation.
	 */
	private ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
	private LoadingScanAdapter adapter;
	private WebView webView;
	private String tallyType = "";
	private int gpsRadius;
	private boolean isGpsBranch, isGpsVehicle;
	private CommonMethods commonMethods = null;
	private LoadingScanWorkflow loadingScanWorkflow = null;
	private GpsRetrofitApi gpsRetrofitApi;
	/**
	 * Vehicle coordinates stay null until checkVehicleGpsData receives a "success" result.
	 */
	private Double vehicleLatitude;
	private Double vehicleLongitude;
	private Double deviceLatitude;
	private Double deviceLongitude;
	private SharedPreferences sharedPreferences = null;
	private GPSTracker gpsTracker;
	private boolean isCancelled = false;
	private String wbLength = "";
	private String pkgsLength = "";
	/**
	 * Counts consecutive out-of-radius scans in checkGpsValidation and is reset by any in-radius
	 * scan.
	 */
	private int distanceCounter = 0;
	private int gpsInterval = 0;
	private HeaderNavigation headerNavigation;

	/**
	 * Normal Loading Activity for tc25
	 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_scan);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			webView=findViewById(R.id.webView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
			}
			retroFitApiCaller = new RetroFitApiCaller(ctx);
			gpsRetrofitApi = new GpsRetrofitApi(ctx);
			loadingScanWorkflow = new LoadingScanWorkflow(this);
			commonMethods = new CommonMethods(this);
			// pkgsLength is the setting that the barcode watcher checks the scanned length
			// against.
			wbLength = commonMethods.getSpData("wb_length");
			pkgsLength = commonMethods.getSpData("pkgs_length");
			// Must be assigned before init(), which reads every tally and GPS value from these
			// preferences.
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			init();
			editText = (EditText) findViewById(R.id.ltEditText);
			editText.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					String barcodeData = s.toString();
					// Runs on every text change, but only acts when the decimal length of the text
					// equals one of the whole numbers in the pkgs_length setting, e.g. with "12" a 12-character scan
					// is handled and shorter partial input is ignored.
					if (BasicValidation.lengthValidation(pkgsLength, barcodeData.length())) {
						scanType = "S";
						if (BasicValidation.digitsValidation(barcodeData)) {
							// Digit-only scans of an accepted length go straight to saving, and
							// the input is cleared there; a non-digit scan only plays the mismatch
							// sound and shows a toast.
							saveScannedPackage(barcodeData,tallyNum,userId);
						} else {
							commonMethods.playPacketMismatchSound();
							commonMethods.showToast(AppMessages.WRONG_PKGS);
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setEnabled(false);
					editText.setEnabled(true);
				}
			});

			
			trackBtn = findViewById(R.id.trackBtn);
			trackBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingHelpWorkflow loadingHelpWorkflow=new LoadingHelpWorkflow(ctx);
					// Opens the help popup for this tally with the loading type "NLT".
					loadingHelpWorkflow.showHelpPopup(tallyNum,userId,"NLT",tally_id);
				}
			});
			
			nextBtn = (Button) findViewById(R.id.nextloading);
			nextBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					callNextActivity();

				}

			});

			commonMethods.deviceChargeInfo();
			// Runs after init() because tallyNum is only read from preferences there.
			commonMethods.saveBatteryStatus(tallyNum);
			refreshLatLong();
		} catch (Exception e) {
			commonMethods.showToast(e.toString());
		}
	}

	public void init() {
		try {
			calendar = Calendar.getInstance();
			// Uses a 12-hour clock with an AM/PM marker, for example "03/07/24 02:05:09 PM".
			dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
			formattedDate = dateFormat.format(calendar.getTime());

			// Each missing key falls back to "", so the header then reads just "Tally# : ".
			tallyNum = sharedPreferences.getString("tallyNum_ult", "");
			vehicleNum = sharedPreferences.getString("vehicleNum_ult", "");
			branch = sharedPreferences.getString("Branch_ult", "");
			userId = sharedPreferences.getString("userId_ult", "");
			tally_id = sharedPreferences.getString("tally_id_ult", "");
			tallyType = sharedPreferences.getString("mark_ult", "");
			text_tally = (TextView) findViewById(R.id.textViewtally);
			text_vehicle = (TextView) findViewById(R.id.textViewveh);
			date = (TextView) findViewById(R.id.time_date);
			textcount = (TextView) findViewById(R.id.textViewnum);
			listview = (ListView) findViewById(R.id.listViewloadingscan);
			date.setText(formattedDate);
			text_tally.setText(("Tally# : " + tallyNum));
			text_vehicle.setText(("Vehicle# : " + vehicleNum));
			text_vehicle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Before vehicle GPS data arrives, this shows "null,null".
					commonMethods.showMessage("Vehicle Lat/Long : " + String.valueOf(vehicleLatitude) + "," + String.valueOf(vehicleLongitude));
				}
			});

			// Packets are downloaded only when the workflow reports none stored for this tally and
			// user; offline, the user just gets a message.
			if (loadingScanWorkflow.isScanPacketAvailable_LT(tallyNum, userId) != true) {
				if (CheckNetworkConnection.isNetworkAvailable(ctx))
					callWebserviceApi();
				else
					commonMethods.showMessage("No internet connection found");
			}

			isGpsEnableBranch(vehicleNum);
			loadAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, and it downloads again without the network
	 * check that init() makes.
	 */
	public void reloadTallyPackets(View v) {
		try {
			callWebserviceApi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadAdapter() {
		try {
			mydata.clear();
			// The list is replaced by a fresh query rather than filled, so mydata always mirrors
			// what the workflow has stored.
			mydata = loadingScanWorkflow.getScannedPackages(tallyNum, userId);
			// An empty result leaves the list view's adapter unchanged, but the count below is
			// still refreshed.
			if (mydata.size() > 0) {
				adapter = new LoadingScanAdapter(ctx, R.layout.row_listview_loadingscan, mydata, userId);
				listview.setAdapter(adapter);
			}
			countScanPackages();
		} catch (Exception e) {
			commonMethods.showMessage(e.toString());
		}

	}

	/*** called after every scan for count calculation **/
	public void countScanPackages() {
		try {
			count = loadingScanWorkflow.countScanPacket_LT(tallyNum, userId);
			total = loadingScanWorkflow.countAvailableScanPacket(tallyNum, userId);
			// Shows scanned over total, for example "3/10" when 3 of 10 packets are scanned.
			textcount.setText(count + "/" + total);
		} catch (Exception e) {
			commonMethods.showMessage(e.toString());
		}

	}

	public void callNextActivity() {
		try {
			// Hands the tally, its id, the branch and the user to the manifest screen as extras.
			Intent intent = new Intent(ctx, AddManifiest.class);
			intent.putExtra("tally", tallyNum);
			intent.putExtra("tally_id", tally_id);
			intent.putExtra("branch_id", branch);
			intent.putExtra("user_id", userId);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void isGpsEnableBranch(String vehicleNumber) {
		// Both flags default to off or zero, so the vehicle location is requested only when the
		// branch is marked as GPS-enabled.
		isGpsBranch = sharedPreferences.getBoolean("isGpsBranch", false);
		gpsRadius = sharedPreferences.getInt("gpsRadius", 0);
		gpsInterval = sharedPreferences.getInt("gpsinterval", 0);
		if (isGpsBranch)
			callVehicleLatLangApi(vehicleNumber);

	}

	public void callVehicleLatLangApi(String vehicleNumber) {
	}

	/**
	 * checking vehicle latitude longitude is comming proper or not
	 ****/
	public void checkVehicleGpsData(VehicleGPSData gpsLatLong) {
		if (gpsLatLong != null) {
			// Coordinates arrive as strings and are parsed; a non-success result leaves the
			// previous vehicle values in place.
			if ("success".equalsIgnoreCase(gpsLatLong.getResult())) {
				vehicleLatitude = Double.parseDouble((gpsLatLong.getLatitude()));
				vehicleLongitude = Double.parseDouble((gpsLatLong.getLongitude()));
				isGpsVehicle = true;
			}
		} else {
			commonMethods.showToast("Unable to get vehicle gps details");
		}
	}

	/**
	 * check gps validation distance calculation according to radius
	 */
	public void checkGpsValidation(final String pkgs) {
		try {
			refreshLatLong();
			if (deviceLatitude != null && deviceLongitude != null) {
				// The distance is computed by the service from device and vehicle coordinates, and
				// its result is read as an Integer.
				gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
					@Override
					public void onSuccess(DataGeneric dataGeneric) {
						int distance = (Integer) dataGeneric.getGen();
						// distanceCounter counts consecutive out-of-radius scans. Six in a row are
						// still saved (counter 0 to 5). From the seventh on, out-of-radius scans
						// are refused until a scan within range resets the counter.
						if (distanceCounter <= 5 || distance <= gpsRadius) {
							if (distance <= gpsRadius) {
								distanceCounter = 0;
								saveScannedPackage(pkgs,tallyNum,userId);
							} else {
								distanceCounter    = distanceCounter + 1;
								saveScannedPackage(pkgs,tallyNum,userId);
							}
						} else {
							commonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance));
						}
					}
				});
			} else {
				// Without a device location no distance request is sent and the scan is dropped;
				// this retries the location lookup and tells the user.
				refreshLatLong();
				commonMethods.playPacketMismatchSound();
				commonMethods.showToast("Unable to get device gps location, please scan again");
			}
			editText.setText("");
		} catch (Exception e) {
			commonMethods.showToast(e.toString());
			editText.setText("");
		}


	}

	/*** it is used to scan pakages **/
	public void saveScannedPackage(String pkgs, String tallyNo, String user) {
		try {
			// A package must pass the general package check and be all digits; a duplicate of an
			// already saved scan only gives a duplicate warning and sound.
			boolean pkgstatus = BasicValidation.packageValidation(pkgs, ctx);
			boolean isNumeric = BasicValidation.digitsValidation(pkgs);
			boolean alreadyScanned = loadingScanWorkflow.isAlreadySaved(pkgs, tallyNo, user);
			if (pkgstatus && isNumeric) {
				if (alreadyScanned) {
					commonMethods.customToast("", AppMessages.DUPLICATE);
					commonMethods.playPacketMismatchSound();
				} else {
					// With nothing listed yet, saving waits for the cancellation check and the
					// user's start confirmation, and does not happen here.
					if (mydata.size() == 0) {
						isTallyAlreadyCancelled(tallyNum, tally_id, pkgs, user);
					} else {
						saveDataToDevice(pkgs, tallyNo, user);
					}
				}
				// The list and input are refreshed right after the check is started, and
				// checkStartConfirmationResponse reloads the list again once the save really
				// happens.
				loadAdapter();
				editText.setText("");
			} else {
				commonMethods.showMessage(AppMessages.INVALIDPKGS);
				commonMethods.playPacketMismatchSound();
			}
		} catch (Exception e) {
			commonMethods.showMessage(e.toString());
		}
	}

	public void saveDataToDevice(String pkgs, String tallyNo, String user) {
		// The location record is written only when the workflow verifies the scan with "success";
		// any other status writes nothing here.
		String barcodeStatus = loadingScanWorkflow.varifyScannedPacket(pkgs, tallyNo, scanType, user);
		if (barcodeStatus.equalsIgnoreCase("success")) {
			Date date = new Date();
			SimpleDateFormat sdfr = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
			String inActive = sdfr.format(date);
			LatLongBean latLongBean = new LatLongBean();
			latLongBean.setTally(tallyNo);
			// The waybill is the package number minus its last four characters, for example
			// "123456789012" gives "12345678".
			latLongBean.setWaybill(pkgs.substring(0, pkgs.length() - 4));
			latLongBean.setPkgs(pkgs);
			// A null device or vehicle coordinate is concatenated into the text "null".
			latLongBean.setLatitude(deviceLatitude + "");
			latLongBean.setLongitude(deviceLongitude + "");
			latLongBean.setCrdt(inActive);
			latLongBean.setCrby(user);
			latLongBean.setTallytype("NLT");
			latLongBean.setVehicleLatitude(vehicleLatitude + "");
			latLongBean.setVehicleLongitude(vehicleLongitude + "");
			String result = commonMethods.saveLatLong(latLongBean);
			commonMethods.showToast("Latilaong Save Status : " + result);
		}
	}

	public boolean isTallyAlreadyCancelled(final String tallyNo, String tally_id, final String pkgs, final String user1) {
		// The flag is reset before the request; the real outcome is handled in the callback
		// through checkTallyStatus, and the caller ignores the returned value.
		isCancelled = false;
			/*================== Getting tally status from propel =================*/
			retroFitApiCaller.callNLTCancelCheckApi(tallyNo, tally_id, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					CancelStatus cancelStatus = (CancelStatus) dataGeneric.getGen();
					isCancelled = checkTallyStatus(cancelStatus, user1, pkgs,tallyNo);
				}
			});
			return isCancelled;
	}

	public boolean checkTallyStatus(CancelStatus cancelStatus, String user, String pkgs,String tallyNo) {
		isCancelled = false;
		// If the tally is assigned to another user, only the reassignment message is shown, no
		// confirmation popup appears and the scan is not saved.
		if (cancelStatus.getUser().equalsIgnoreCase(user)) {
			if (cancelStatus.getResult().equalsIgnoreCase("success")) {
				// Only a "success" result whose status is exactly "91" counts as cancelled; every
				// other combination lets scanning start.
				if (cancelStatus.getStatus().equalsIgnoreCase("91")) {
					isCancelled = true;
				} else {
					isCancelled = false;
				}
			} else {
				isCancelled = false;
			}
			startScanConfirmation(isCancelled, pkgs,tallyNo,user);
		} else {
			commonMethods.showMessage("" + AppMessages.REASIGN_MSG + " \nAssigned to " + cancelStatus.getUser());
		}
		return isCancelled;
	}

	public void startScanConfirmation(boolean isCancelled, String pkgs,String tallyNo,String user) {
		if (isCancelled) {
			// A cancelled tally ends in a message that leads back to the home screen instead of
			// the start dialog.
			commonMethods.showMessageWith_HomeRedirect("" + AppMessages.TALLY_CANCELLED + "(" + tallyNo + ")");
		} else {
			startScanPopup(pkgs, tallyNo, scanType, user, tally_id, "NLT",branch);
		}
	}

	// Call web api for downloading tally packets

	public void callWebserviceApi() {
		try {
			NLTPkgsRequest nltPkgsRequest = new NLTPkgsRequest();
			nltPkgsRequest.setBranch(branch);
			nltPkgsRequest.setTally(tallyNum);
			nltPkgsRequest.setUser(userId);
			// The request carries branch, tally and user; on success the list and count are
			// reloaded from local storage.
			loadingScanWorkflow.downloadNLTApiCall(nltPkgsRequest, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					String isDownloaded = (String) dataGeneric.getGen();
					loadAdapter();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** asks the user to confirm the start of scanning **/
	public void startScanPopup(final String pkgs, final String tallyNo, final String scanType, final String user,
			final String tallyId, final String tallyType, final String branchOuterId) {
		final SuccessRes successRes = new SuccessRes();
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			alertDialog.setMessage(AppMessages.STARTSCAN).setTitle(AppMessages.ALERT);
			alertDialog.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					ScanConfirmation confirmation = new ScanConfirmation(ctx);
					// Confirming sends the tally id, an empty second value, the tally type and the
					// branch, and then passes the response to checkStartConfirmationResponse.
					confirmation.callService2(tallyId, "", tallyType, branchOuterId, new DataCallbackVolley() {
						@Override
						public void onSuccess(String result) {
							checkStartConfirmationResponse(result, pkgs, tallyNo, user);
						}
					});
				}
			});
			alertDialog.setNegativeButton(AppMessages.CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Declining only closes the dialog, so the scan that opened it is not saved
					// and must be scanned again.
					dialog.dismiss();
				}
			});

			AlertDialog alert = alertDialog.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/*================================ check response of sattart confirmation ============================================*/
	public void checkStartConfirmationResponse(String result, String pkgs, String tallyNo, String user) {
		// An empty response is accepted like "success", and in both cases the pending package is
		// saved and the list reloaded.
		if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("")) {
			saveDataToDevice(pkgs, tallyNo, user);
			loadAdapter();
		} else
			commonMethods.showMessage("Problem to save tally start confirmation status to propel due to : " + result);
	}

	@SuppressWarnings("deprecation")
	public void refreshLatLong() {
		try {
			// A new location helper is created on every call, and the device coordinates take
			// whatever it reports, which may be null.
			LocationManagerDemo locationManagerDemo = new LocationManagerDemo(ctx);
			deviceLatitude = locationManagerDemo.getLatitude();
			deviceLongitude = locationManagerDemo.getLongitude();
		} catch (Exception e) {
			commonMethods.showToast(e.toString());
		}
	}



}
