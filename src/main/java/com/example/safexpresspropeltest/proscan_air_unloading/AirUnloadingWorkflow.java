/*
 * Downloads the air unloading package list for a tally from the server, stores it in the local
 * database, and then serves scan checks, counts and upload cursors from that database.
 * callAirUnloadingPackage fetches the data, parseAirUnloadingPkgs turns each returned bean into an
 * AirPkgData row, and saveScannedData writes the rows. The remaining methods each wrap a single
 * AirDBOperations call. Most of them open the database, make the call and close it again, and
 * return a default value if anything throws. pkgList is shared state: the parse step fills it, and
 * getAirPkgList replaces it.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.model.AULTPkgsBean;
import com.example.safexpresspropeltest.model.AULTPkgsRequest;
import com.example.safexpresspropeltest.model.AULTPkgsRes;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;
import java.util.List;

public class AirUnloadingWorkflow {

	private Context ctx = null;
	private CommonMethods cm = null;
	private ProgressDialog pd = null;
	/**
	 * Holds the last package list that was built or loaded. It is both written by
	 * parseAirUnloadingPkgs and returned to callers by getAirPkgList.
	 */
	private ArrayList<AirPkgData> pkgList = new ArrayList<AirPkgData>(); 
	private AirDBOperations airdb = null;
	private RetroFitApiCaller retroFitApiCaller;
	private ProscanApplication pa=null;
	
	
	/**
	 * The application context is cast to ProscanApplication, so the app must run under that
	 * Application class or construction throws a ClassCastException.
	 */
	public AirUnloadingWorkflow(Context ctx) {
		this.ctx = ctx;
		retroFitApiCaller=new RetroFitApiCaller(ctx);
		pa=(ProscanApplication)ctx.getApplicationContext();
		cm = new CommonMethods(ctx);
		airdb = new AirDBOperations(ctx);
	}

	// Download AULT packages

		public void callAirUnloadingPackage(final String prov_ult_id,final  String branch,
				final String tallyNo, final String user,
				final DataCallbackVolley callback){

			AULTPkgsRequest bean=new AULTPkgsRequest();

			bean.setBranchId(branch);
			// The server request is keyed by prov_ult_id, while tallyNo is only used for the local
			// rows that are built from the response.
			bean.setTallyId(prov_ult_id);

			cm.showProgressBar();

			// The progress bar shown just above is stopped in each of the three branches of
			// onSuccess. The caller's callback runs only when the result is "success", compared
			// case-insensitively, and the failure branches only show a message.
			retroFitApiCaller.callAULTPkgsDownloadApi(bean, new DataCallback() {
				
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					AULTPkgsRes arsAllotRes = (AULTPkgsRes)dataGeneric.getGen();
					if(arsAllotRes!=null){
																	
						if(arsAllotRes.getResult().equalsIgnoreCase("success")){
							// parse package
							parseAirUnloadingPkgs(arsAllotRes.getData(),tallyNo,user);
							// progressbar stop
							cm.stopProgressBar();

							// response
							callback.onSuccess(arsAllotRes.getResult());
						} else{
							cm.stopProgressBar();

							cm.showMessage(arsAllotRes.getMessage()+" "+arsAllotRes.getError());
						}
					}else {
						cm.stopProgressBar();

						cm.showToast("Api or Network issue, please try again...");
					}
					
				}
			});
		}
		
		public void parseAirUnloadingPkgs(List<AULTPkgsBean> list,String tallyno,String user) {

			try {

				// new list: pkgList may still be the scanned list that getAirPkgList handed to the screen
				pkgList = new ArrayList<AirPkgData>();

				for (AULTPkgsBean bean : list) {
					String waybill = bean.getWaybill();
					String wbpkgnum = bean.getWbpkgnum();
					String id = bean.getId();
					String booking_br = bean.getBookingbr();
					String deliverygty = bean.getDeliverygty();
					String dlvrybrid = bean.getDlvrybrid();
					String pkgs = bean.getPkgs();
					String mwlcbr = bean.getMwlcbr();

					// Each row takes the tally number and user from the arguments and the rest
					// from the bean. The four empty strings fill the remaining slots before the
					// user argument.
					pkgList.add(new AirPkgData(tallyno, waybill, wbpkgnum, id,
							booking_br, deliverygty, dlvrybrid, pkgs, mwlcbr,
							"", "", "", "", user));


				}

				// The id returned by the save is discarded. A null list, or any exception raised
				// while building rows, ends in the TRYAGAIN message instead.
				saveScannedData(pkgList);

			} catch (Exception e) {
				cm.showMessage(AppMessages.TRYAGAIN);
			}
		}

		// save scan package info into database
		public String saveScannedData(ArrayList<AirPkgData> pkglist) {
			String id = "";
			try {
				// An empty list skips opening the database, and the method returns "". The same ""
				// comes back if the save throws, and in that case closeDb is not reached.
				if (pkglist.size() > 0) {
					airdb.openDb();
					id = airdb.saveAirUnloadPkg(pkglist);
					airdb.closeDb();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		}

		// get AULT packages
		public ArrayList<AirPkgData> getAirPkgList(String tally, String createby) {
			// Clearing the list empties any earlier list that was handed out by this method. If
			// the database read then throws, this cleared, empty list is what gets returned.
			pkgList.clear();
			try {
				airdb.openDb();
				pkgList = airdb.getAirScanedPkgs(tally, createby);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pkgList;
		}

		// update Scanned packages
		public String updateScanPkgStatus(String scanpkg, String isscan,
				String isexcess, String scanType, String scandate,
				String user) {
			// This is the common wrapper pattern: open the database, make one AirDBOperations
			// call, close it, and return the default ("" or false) when anything throws.
			String id = "";
			try {
				airdb.openDb();
				id = airdb.updateScanPkgsStatus(scanpkg, isscan, isexcess,
						scanType, scandate, user);
				airdb.closeDb();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		}

		// isPackageAlreadyScan_AULT
		public boolean isPackageAlreadyScan_AULT(String pkg, String tallyNo) {
			boolean isScan = false;
			try {
				airdb.openDb();
				isScan = airdb.isPackageAlreadyScanned_AULT(pkg, tallyNo);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return isScan;
		}

		// is Tally saved AULTString
		public boolean isTallySaved_AULTString(String tallyno, String createby) {
			boolean saved = false;
			try {
				airdb.openDb();
				saved = airdb.isTallySaved_AULT(tallyno, createby);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return saved;
		}

		// is Package Wrong_AULT
		public boolean isPackageWrong_AULT(String pkg, String tallyNo) {
			// The result is passed straight through from airdb.isPackageWrong_AULT, whatever the
			// local variable name suggests.
			boolean isOnTally = false;
			try {
				airdb.openDb();
				isOnTally = airdb.isPackageWrong_AULT(pkg, tallyNo);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isOnTally;
		}

		// get Total Scanned Packages
		public String getTotalScannedPkgs(String tallyno, String createby) {
			String count = "";
			try {
				airdb.openDb();
				count = airdb.getTotalScannedPkgs(tallyno, createby);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		// Total Non Scanned Packages
		public String getTotalNonScannedPkgs(String tallyno, String createby) {
			String count = "";
			try {
				airdb.openDb();
				count = airdb.getTotalNonScannedPkgs(tallyno, createby);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		// Total Pkgs in Db
		public String countTotalPkgs_AULT(String tallyno, String createby) {
			String totalpkg = "";
			try {
				airdb.openDb();
				totalpkg = airdb.countTotalPkgs_AULT(tallyno, createby);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return totalpkg;
		}

		// get Unloading report data from database....
		public Cursor getUnloadingUploadReport(String ultid) {
			Cursor cursor = null;
			try {
				// Unlike most wrappers, this one opens the database without closing it, because
				// the returned Cursor still reads from it. If the query throws, null is returned.
				airdb.openDb();
				cursor = airdb.getAllUnloadingUploadPkgs_for_report(ultid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cursor;
		}

		// get Scanned Waybill Count
		public String getScannedWaybillCount(String waybill) {
			String count = "";
			try {
				airdb.openDb();
				count = airdb.getScannedWaybillCount(waybill);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		// get available waybill count
		public String getAvailableWaybillCount(String waybill) {
			String count = "";
			try {
				airdb.openDb();
				count = airdb.getAvailableWaybillCount(waybill);
				airdb.closeDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		// get All Unloading Data to Upload
		public Cursor getAllDataToUpload(String ultno) {
			Cursor cs = null;
			try
			{
				// The database stays open for the same reason as in getUnloadingUploadReport: the
				// Cursor is returned to the caller while it is still open.
				airdb.openDb();
				cs = airdb.getAllUnloadingUploadPkgs(ultno);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return cs;
		}

		// non scanned packages are not loaded; always returns null
		public Cursor getAllNonScannedPackages(String ultno) {
			return null;
		}
}
