/*
 * Wraps the server calls behind the unloading screens: fetching booking or route tally lists and
 * checking vehicle arrival. Each call passes the Retrofit response to the caller's
 * DataCallbackVolley only on a non-null body. For lists, the result must also equal "success",
 * ignoring case, and the rows are first stored in the local tally table tagged "Booking" or
 * "Route" with the user id. Other outcomes show a toast and do not call back, so callers get no
 * signal of failure.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.model.BULTListBean;
import com.example.safexpresspropeltest.model.BULTListRes;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.List;

public class UnloadingListWorkflow {
	public Context ctx = null;
	private ProscanApplication pa = null;
	private MyDao db = null;
	private CommonMethods cm = null;
	private ProgressDialog pd = null;
	private RetroFitApiCaller retroFitApiCaller;

	public UnloadingListWorkflow(Context ctx) {
		this.ctx = ctx;
		retroFitApiCaller = new RetroFitApiCaller(ctx);
		pa = (ProscanApplication) ctx.getApplicationContext();
		cm = new CommonMethods(ctx);
		db = new MyDao(ctx);
	}

	/**
	 * Inserts one local row per bean, tagged with tallyType and userid; an exception stops the
	 * remaining inserts, but the database is still closed afterwards.
	 */
	public void saveUnloadingList(List<BULTListBean> bults, String tallyType, String userid) {
		db.open();

		try {
			for (BULTListBean bean : bults) {
				String bult_type = bean.getType();
				String bult_no = bean.getTallyno();
				String bult_crdt = bean.getCrdt();
				String bult_vhl = bean.getVhlno();
				String bult_id = bean.getId();

				// Tallies without vehicle gate data are stored with gate "0".
				String gateno = "0";
				if(bean.getVhlgateno() != null){
					gateno = bean.getVhlgateno().getGateNo();
				}

				db.insertAvailableTallyData(bult_type, bult_no, bult_crdt, bult_vhl, bult_id, tallyType, userid, gateno);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		db.close();
	}


	public void unloadingListBooking(final String branchId, final String userId, final DataCallbackVolley dataCallbackVolley){

		retroFitApiCaller.callBULTListApi(branchId, userId, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				BULTListRes gen = (BULTListRes) dataGeneric.getGen();

				if(gen != null){
					if(gen.getResult().equalsIgnoreCase("success")){

						// Saving happens before the callback so the caller can read the new rows
						// straight from the database.
						saveUnloadingList(gen.getOutput(), "Booking", userId);
						dataCallbackVolley.onSuccess(gen.getResult());
					}
					else{
						// A server message other than "success" is shown to the user and the
						// caller's callback is skipped.
						cm.showToast(gen.getMessage());
					}
				}
				else {
					cm.showToast("Api or Network issue, please try again...");
				}

			}
		});
	}



	/**
	 * Same flow as unloadingListBooking, using the route list API and storing rows under "Route".
	 */
	public void unloadingListRoute(final String branchId, final String userId, final DataCallbackVolley dataCallbackVolley){

		retroFitApiCaller.callRULTListApi(branchId, userId, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				BULTListRes gen = (BULTListRes) dataGeneric.getGen();

				if(gen != null){
					if(gen.getResult().equalsIgnoreCase("success")){

						saveUnloadingList(gen.getOutput(), "Route", userId);
						dataCallbackVolley.onSuccess(gen.getResult());
					}
					else{
						cm.showToast(gen.getMessage());
					}
				}
				else {
					cm.showToast("Api or Network issue, please try again...");
				}

			}
		});
	}


	/**
	 * Passes the server's result string on unchanged, so the caller decides what counts as
	 * arrived.
	 */
	public void isVahicleArrived(String bultNumber, String branchId, final DataCallbackVolley dataCallbackVolley){

		retroFitApiCaller.checkVehicleArrivalStatus(bultNumber, branchId, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				SuccessRes gen = (SuccessRes) dataGeneric.getGen();
				if(gen != null){
					dataCallbackVolley.onSuccess(gen.getResult());
				}
				else {
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});
	}

}
