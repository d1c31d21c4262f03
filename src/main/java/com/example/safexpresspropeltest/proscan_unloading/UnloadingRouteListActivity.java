/*
 * Lists the route-unloading tallies stored in the local database for the user and leads a chosen
 * tally to the scanning screens. On start, if there is a network, it shows the stored tallies, or,
 * when none are stored, asks UnloadingListWorkflow to fetch them and fills the list in that call's
 * callback. Refresh deletes the stored unloading tallies and fetches them again. Tapping a row
 * records the tally, gate and user, then runs a chain of asynchronous steps: server tally
 * validation, the vehicle arrival check, then nextCall, which opens scanning or shows a restart
 * prompt. The row index, tally fields and isTallyOpen are shared across these callbacks, so they
 * are set before the chain starts.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.MyListAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.TallyType;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.TallyValidationRes;
import com.example.safexpresspropeltest.normal_loading.MyItem;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;
import java.util.List;

public class UnloadingRouteListActivity extends Activity 
{
	private ListView listView;
	private List<MyItem> rowItems = new ArrayList<MyItem>();
	private TextView ts,dt,w;
	private  Button refBtn;
	private String userid,branchid,tallyId="";
	private HeaderNavigation headerNavigation;
	/**
	 * Filled by the row click and the arrival check; vhlArrivalSts starts empty, so
	 * callScanActivity will not open scanning until checkVehicleArrivalStatus has written
	 * "success".
	 */
	private String tallyNo="",vehicle="",vhlArrivalSts="";
	private Context ctx;
	/**
	 * Index of the tapped row; callScanActivity reads rowItems at this index, so the list must
	 * stay unchanged between the click and the scan.
	 */
	private int pos;
	private MyDao db = null;
	private CommonMethods cm = null;
	private UnloadingListWorkflow ulw = null;
	private String aiGateNo = "";
	private RetroFitApiCaller retroFitApiCaller;
	/**
	 * Tally number the validation API reports as already started by this user; used in the
	 * blocking and restart messages.
	 */
	private String startedTally = "";
	/**
	 * Kept as a field so the No button's handler, built before the dialog exists, can dismiss it.
	 */
	private AlertDialog alert = null;
	private double vehicleLatitude, vehicleLongitude; 
    
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_tally);

		try 
		{
			ctx=this;

			headerNavigation	= new HeaderNavigation(ctx);
			retroFitApiCaller 	= new RetroFitApiCaller(ctx);
			cm = new CommonMethods(this);
			db = new MyDao(ctx);
			ulw = new UnloadingListWorkflow(ctx);

			Intent intent = getIntent();
			branchid=intent.getStringExtra("BranchID");
			userid=intent.getStringExtra("UserID");

			listView = (ListView) findViewById(R.id.list_item);
			ts = (TextView) findViewById(R.id.textViewts);
			dt = (TextView) findViewById(R.id.textViewdt);
			w  = (TextView) findViewById(R.id.textViewwb);
			Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
			dt.setTypeface(custom_font);
			ts.setTypeface(custom_font);
			w.setTypeface(custom_font); 

			// Without a network nothing is loaded and the list stays empty until Refresh succeeds.
			if(CheckNetworkConnection.isNetworkAvailable(ctx)) 
			{
				// use locally stored tallies if present, otherwise fetch them
				if(isTallyAvailable())
				{
					loadAvailableTally();
					loadTallyAdapter();
				}
				else
				{
					callListWS();
				}
			} 
			else 
			{
				cm.showMessage("No Internet Connection Found");
			}

			refBtn=(Button) findViewById(R.id.refreshBtn);
			refBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					if(CheckNetworkConnection.isNetworkAvailable(ctx)) 
					{
						// Deleting the stored tallies first means the refetch replaces the old
						// rows instead of adding to them.
						db.open();
						db.removeUnloadingTally();
						db.close();

						callListWS();
						loadTallyAdapter();

					} 
					else 
					{
						cm.showMessage(AppMessages.NETWORK);
					}
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the local query for "Route" tallies of this user yields at least one row;
	 * it opens and closes the database itself.
	 */
	public boolean isTallyAvailable()
	{
		boolean avlTly = false;
		db.open();
		Cursor cur = db.getAvailableUnloadingTally("Route",userid);
		if(cur.moveToFirst())
		{
			avlTly = true;
		}
		cur.close();
		db.close();
		return avlTly;
	}

	/**
	 * Rebuilds rowItems from the same query that isTallyAvailable uses; clearing first keeps
	 * repeated loads from duplicating rows. Columns are read by index: 4, 1, 3, the first word of
	 * 2, and 5 go to MyItem's constructor, and 7 becomes the gate number.
	 */
	public void loadAvailableTally()
	{

		db.open();
		Cursor cur2 = db.getAvailableUnloadingTally("Route",userid);
		try
		{
		rowItems.clear();
		do
		{
			// Keeps only the text before the first space, e.g. "A1 B2" gives "A1".
			String[] tally_arr = cur2.getString(2).split(" ");
			MyItem item = new MyItem(cur2.getString(4), cur2.getString(1), cur2.getString(3), tally_arr[0],cur2.getString(5));
			item.setGateNo(cur2.getString(7));			
			rowItems.add(item);
		}
		while(cur2.moveToNext());
		}
		finally
		{
			// Runs even if a row throws, so the cursor and database are always released.
			cur2.close();
			db.close();
		}
	}

	/**
	 * Binds the list only when rows exist; with no rows any earlier adapter and click handler stay
	 * in place.
	 */
	public void loadTallyAdapter()
	{
		if(rowItems.size()>0) 
		{
			MyListAdapter adapter = new MyListAdapter(ctx,R.layout.list_row_loading_tally,rowItems,TallyType.RULT,branchid);
			adapter.setNotifyOnChange(true);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) 
				{
					// Copies the chosen row into fields that the later asynchronous steps and
					// callScanActivity read.
					tallyNo = rowItems.get(position).getTally();
					vehicle = rowItems.get(position).getVehicle();
					pos=position;
					tallyId = rowItems.get(pos).getTally_id();
					aiGateNo = rowItems.get(position).getGateNo();
					
					// Joins tally and gate with an underscore, e.g. tally "T1" and gate "G2" give
					// "T1_G2".
					String tally_gate_ai = tallyNo + "_" + aiGateNo;
					
					
					cm.saveSPData("aigateno", aiGateNo);
					cm.saveSPData("tally_gate_ai", tally_gate_ai);
					cm.saveSPData("tallyno", tallyNo);
					cm.saveSPData("userid", userid);
					
					callTallyValidationApi(userid);
					
				}
			});
		}

	}

	
	/**
	 * Hands the selected tally to the scanning screens through default shared preferences, under
	 * "_ult" keys with tally_type "RULT". commit writes synchronously, so the next screen sees the
	 * values. It then opens unloading scanning when vehicle details are already captured for this
	 * vehicle and tally, and otherwise opens the driver screen first.
	 */
	public void callScanActivity()
	{
		try
        {
			SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor=sp.edit();
            editor.putString("tallyNum_ult", rowItems.get(pos).getTally());
            editor.putString("vehicleNum_ult", rowItems.get(pos).getVehicle());
            editor.putString("tally_id_ult", rowItems.get(pos).getTally_id());
            editor.putString("mark_ult", rowItems.get(pos).getMark());
            editor.putString("Branch_ult", branchid);
            editor.putString("userId_ult", userid);
            editor.putString("tally_type", "RULT");
            editor.putString("aigateno", aiGateNo);
            editor.commit();
            
          
            // With any status other than "success", no screen opens and the message shows the
            // current status.
            if(vhlArrivalSts.equalsIgnoreCase("success")) 
    		{
                CallScanningScreens css = new CallScanningScreens();
                if(cm.isVehicleDetailsCaptured(vehicle, tallyNo))
		        {
		        	css.callUnloadingScanningActivity(ctx);
		        }
		        else 
		        {
		        	css.callDriverActivity(ctx,"");
		        }
    		}
	        else 
	        {
	        	cm.showMessage("Vehicle arrival report is not updated. \nPlease update vehicle arrival report first (Update Status :" + vhlArrivalSts + ")");
	        }
        } 
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}

	
	/**
	 * Asks the workflow whether the vehicle for tallyNo has arrived at this branch. Only a
	 * "success" result (case-insensitive) records the status and continues to nextCall; any other
	 * result ends the chain with no message.
	 */
	public void checkVehicleArrivalStatus() 
	{
        ulw.isVahicleArrived(tallyNo,branchid,new DataCallbackVolley() 
        {
			public void onSuccess(String result) 
			{
				try
				{
					if(result.equalsIgnoreCase("success"))
					{
						vhlArrivalSts = "success";
						nextCall();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
    }
	
	/**
	 * A tally already marked as scan-started in the local database, or one that validation marked
	 * open, goes straight to scanning. Otherwise the user sees the restart prompt naming
	 * startedTally. The database stays open across the check and is closed after either branch.
	 */
	public void nextCall()
	{
		db.open();
		if (db.isTallyScanStarted(tallyNo)) 
		{
			callScanActivity();
		}     
        else if (isTallyOpen) 
		{
			callScanActivity();
		} 
        else 
		{
			reStartTallyPopup(AppMessages.getTallyRestartAgain(startedTally, userid));
		}
        
		db.close();
	}
	
	public void callListWS()
	{
		ulw.unloadingListRoute(branchid, userid, new DataCallbackVolley() 
		{
			public void onSuccess(String result) 
			{
				try 
				{
					loadAvailableTally();
					loadTallyAdapter();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * True when the server reports no started tally (count 0) or an empty one. It stays false when
	 * the server's started tally is the selected one, and nextCall then relies on the local
	 * scan-started flag.
	 */
	private boolean isTallyOpen = false;
	
	/**
	 * Resets isTallyOpen, then asks the server which tally this user has started. If count > 0 and
	 * the server's tally number and id equal the selected ones, the arrival check runs with
	 * isTallyOpen false. If count > 0 but the tally or id is null, empty or the text "null", the
	 * tally is marked open. If count > 0 and another tally is named, a message names it and the
	 * chain stops. If count is 0 or less, the tally is open. A null response shows a retry toast.
	 */
	public void callTallyValidationApi(final String userId)
	{
		isTallyOpen = false;
		try 
        {
            retroFitApiCaller.callTallyValidationApi(userId, new DataCallback() 
            {
				public void onSuccess(DataGeneric dataObjGeneric) 
				{
					TallyValidationRes obj = (TallyValidationRes)dataObjGeneric.getGen();
					if (obj != null) 
	                {						
						if(obj.getCount() > 0)
		        		{
	                		startedTally = obj.getTally();
	                		
	        		        String tally_id = obj.getTallyid();  
	        		        obj.getDatetime();
	        		        
	        		        if(tallyNo.equalsIgnoreCase(startedTally) && tallyId.equalsIgnoreCase(tally_id))
	        		        {	        		        	
	        		        	checkVehicleArrivalStatus();
	        		        }
	        		        else if(startedTally == null || 
	        		        		startedTally.equalsIgnoreCase("null") || 
	        		        		startedTally.equalsIgnoreCase("") ||
	        		        		tally_id == null || 
	        		        		tally_id.equalsIgnoreCase("null")||
	        		        		tally_id.equalsIgnoreCase("")
	        		        		)
	        		        {
	        		        	isTallyOpen = true;
	        		        	checkVehicleArrivalStatus();
	        		                
	        		        }
	        		        else
	        		        {
	    	        		    cm.showMessage(AppMessages.getTallyValidationMessage(startedTally,userid));
	        		        }
		        		}
		        		else 
		        		{        		    
		        			isTallyOpen = true;
		        			checkVehicleArrivalStatus();
		        		}
	                }
	                else 
	                {
	                	cm.showToast("Api or Network issue, please try again...");
        		    }
				}
	        });
	     } 
	     catch (Exception e) 
	     {
	         e.printStackTrace();
	     }    
	}
	
	/**
	 * The dialog cannot be cancelled by back or an outside tap. OK continues to callScanActivity;
	 * No only dismisses it and leaves the user on the list.
	 */
	public void reStartTallyPopup(final String message) 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("App Message");
        builder.setMessage(""+message)
        
        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	callScanActivity();
			}
        });
        
        builder.setNegativeButton("No",
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        // Assigned before show so the No handler can reach the dialog through the field.
        alert = builder.create();
        alert.show();
    }

}
