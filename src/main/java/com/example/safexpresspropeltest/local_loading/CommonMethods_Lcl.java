/*
 * Builds the dialog popups for one tally in the local loading flow: a details menu that leads to a
 * waybill list, a tracking popup or a list of non-scanned packages. The list popups first fill
 * instance state from the database helper (wbList or nonScanArr) and then bind it to a ListView.
 * Every popup stores itself in the shared dig field, so back buttons dismiss whichever dialog was
 * created last. Errors are caught and shown through showMessage as a non-cancelable alert.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.WaybillListAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.TrackingWorkFlow;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.WaybillList;
import com.example.safexpresspropeltest.proscan_tracking.TrackingData;

import java.util.ArrayList;

public class CommonMethods_Lcl{
	
	/**
	 * Must be an Activity for the popups, which cast it to look up parent views for inflation.
	 */
	private Context ctx;
	/**
	 * Overwritten by each popup; click listeners read it at click time, so they act on the most
	 * recently created dialog.
	 */
	private AlertDialog dig = null;
	/**
	 * Reused across calls and cleared before each load, so the adapter only shows the current
	 * tally's waybills.
	 */
	private ArrayList<WaybillList> wbList = new ArrayList<WaybillList>();
	private MyDao db=null;
	private String trackwb = "";
	private ArrayList<TrackingData> list2= new ArrayList<TrackingData>();
	private ListView trackLv = null;
	private ArrayAdapter ada=null;
	/**
	 * Stays null when the non-scan query returns no rows; otherwise it holds one entry per row.
	 */
	private String[] nonScanArr=null;
	
	public CommonMethods_Lcl(Context ctx)
	{
		this.ctx=ctx;
		db=new MyDao(ctx);
	}
	
	public void showMessage(String msg)
	{
		// The span end of 6 is exactly the length of "Alert!", so the whole title is tinted.
		Spannable wordToSpan = new SpannableString("Alert!");
		wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#005128")),
				0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Spannable ss1 = new SpannableString(msg);
		ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#005128")),
				0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		String aa = "<h3>"
				+ "ok"
				+ "</h3>";
		Spanned htmlSpan = Html.fromHtml(aa);
		Spannable ss2 = new SpannableString(htmlSpan);
		// Colors the first two characters of the HTML-rendered button label.
		ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#005128")), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AlertDialog.Builder wrongEntryMsg = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		wrongEntryMsg.setTitle(wordToSpan);
		wrongEntryMsg.setMessage(ss1);
		// The user can only leave through the button; the empty listener is enough because
		// AlertDialog buttons dismiss the dialog by default.
		wrongEntryMsg.setCancelable(false);
		wrongEntryMsg.setPositiveButton(ss2, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		wrongEntryMsg.create().show();
		
	}
	
	public void showTallyDetailsPopup(final String tallyNo,final String user)
   	{
   		try 
   		{
   			AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
   			LayoutInflater layoutInflater=(LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
   			// Casting ctx to Activity throws if it is not one; that exception lands in the catch
   			// below and is only printed.
   			View layout=layoutInflater.inflate(R.layout.tallydtls,(ViewGroup)((Activity)ctx).findViewById(R.id.mainTallyDtls));
   			builder.setView(layout);
   			dig=builder.create();
			
			ImageView back=(ImageView)layout.findViewById(R.id.ivBack);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();					
				}
			});
			ImageView logout=(ImageView) layout.findViewById(R.id.ivLogout);
			logout.setVisibility(View.INVISIBLE);
			Button btnWbList = (Button) layout.findViewById(R.id.btnWbList);
			btnWbList.setOnClickListener(new View.OnClickListener() 
		    {
				
				@Override
				public void onClick(View v) 
				{
					// Dismisses before opening the next popup, because that popup reassigns dig
					// and the old dialog would otherwise be unreachable.
					dig.dismiss();		
					showWaybillList(tallyNo, user);
				}
			});
			
			Button wbTracking = (Button) layout.findViewById(R.id.btnWbTracking);
			wbTracking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					dig.dismiss();	
					new TrackingWorkFlow(ctx).showTrackingPopup();
				}
			});
			
			Button nonScan = (Button) layout.findViewById(R.id.btnNonScan);
			nonScan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();	
					showAllNonScanPackage(tallyNo, user);
				}
			});
			
			dig.show();
			// Applied after show so the window fills the screen instead of using the default
			// dialog size.
			dig.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
   		} 
   		catch(Exception e)
   		{
   			e.printStackTrace();
   		}
   	}
	
	public void showWaybillList(final String tallyNo,String user) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater layoutInflater = (LayoutInflater) ctx
					.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.waybill_list,
					(ViewGroup) ((Activity) ctx)
							.findViewById(R.id.mainWvLayout));
			
			builder.setView(layout);
			// Has to run before the adapter and title are set, since both read wbList; for example
			// 3 rows give the title "Total WB: 3".
			getAllTallyWaybill_Lt_Local(tallyNo, user);
			ListView lv = (ListView) layout.findViewById(R.id.wbListViewList);
			lv.setAdapter(new WaybillListAdapter(ctx, R.layout.waybill_list_row,
					wbList));
			
			Button back = (Button) layout.findViewById(R.id.wblistBack);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dig.dismiss();
				}
			});
			
			builder.setTitle("Tally : "+tallyNo + " \nTotal WB: "+wbList.size());
			dig = builder.create();
			// The fullscreen flag is set on the window before show so the first display already
			// uses it.
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dig.show();
		} catch (Exception e) {
			showMessage(e.toString());
		}
	}
	
	/** Loads the waybills of the tally with their scanned packet counts into wbList
	 * */
	
	public void getAllTallyWaybill_Lt_Local(String tally, String user) {
		String waybill = null;
		int pktCount = 0;
		try {
			wbList.clear();
			db.open();
			// Column 0 is the waybill number; columns 1 to 3 are passed through to WaybillList
			// unchanged.
			Cursor cc = db.getAllAvailableWaybill_LLT(tally, user);
			if (cc != null) {
				if (cc.getCount() > 0) {
					cc.moveToFirst();
					do {
						waybill = cc.getString(0);
						// Runs a second query per waybill on the same open connection; the count
						// is stored as text in the row object.
						pktCount = db.getScannedPackets_LLT(waybill, user);
						wbList.add(new WaybillList(waybill, ""+pktCount, cc.getString(1),
								cc.getString(2), cc.getString(3)));

					} while (cc.moveToNext());
				}
				cc.close();
			}
			db.close();
		} catch (Exception e) {
			showMessage(e.toString());
		}
	}
	
	
	/** Show All Non Scan Packages  **/
	public void showAllNonScanPackage(final String tallyNo, final String user)
   	{
   		try 
   		{
   			AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
   			LayoutInflater layoutInflater=(LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
   			View layout=layoutInflater.inflate(R.layout.nonscan_list_all,(ViewGroup)((Activity)ctx).findViewById(R.id.nonScanLayout));
   			builder.setView(layout);
   			dig=builder.create();
   			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
   			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getAllNonScanPackets(tallyNo,user);
   			
   			// nonScanArr stays null when nothing is found; the resulting NullPointerException shows NOPKG
   			TextView nonScanHeader=(TextView)layout.findViewById(R.id.tvNonScan);
   			nonScanHeader.setText("Tally : " + tallyNo + " Total :"+ nonScanArr.length);
   			
   			ListView listView=(ListView)layout.findViewById(R.id.listViewNonScanAll);
   			// A non-null array always has at least one entry, because it is only allocated when
   			// the cursor has rows.
   			if(nonScanArr.length > 0)
   			{
   				ada=new ArrayAdapter(ctx, R.layout.spinner_item,nonScanArr);
   				listView.setAdapter(ada);
   			}
   			
   			EditText et=(EditText)layout.findViewById(R.id.etNonScan);
   			et.addTextChangedListener(new  TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					// ArrayAdapter's filter narrows the list to entries whose text, or any word in
					// it, starts with the typed text.
					ada.getFilter().filter(s);
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {	}
				
				public void afterTextChanged(Editable s) {	}
			});
   			
   			Button nonScanBack=(Button)layout.findViewById(R.id.nonScanBackBtn);
   			nonScanBack.setOnClickListener(new View.OnClickListener() 
   			{
				public void onClick(View v)
				{
					dig.dismiss();
				}
			});
   			dig.show();
		}
		catch(Exception e)
		{
			// The exception type is detected from its text: a null pointer (usually no packages)
			// shows NOPKG, anything else shows NOINFO.
			if(e.toString().contains("NullPointerException"))
			{
				showMessage(AppMessages.NOPKG);
			}
			else
			{
				showMessage(AppMessages.NOINFO);
			}
		}
	}
	
	 public void getAllNonScanPackets(String t,String user) 
	    {
	    	Cursor c;
	    	// Reset first so an earlier tally's packages are not shown when this query finds
	    	// nothing or fails.
	    	nonScanArr=null;
			try 
			{
			
			db.open();   
			c=db.getAllNonScanPackets_LLT(t,user);
			
				if(c != null)
				{
					if(c.getCount() >0)
					{	
						// Sized to the row count, and i advances in step with the cursor, so every
						// row fills exactly one slot.
						nonScanArr=new String[c.getCount()];
						c.moveToFirst();
						int i=0;
						do
						{
							nonScanArr[i]=c.getString(0);
							i++;
						}while(c.moveToNext());
						
					}
					c.close();
				}
				db.close();
			} 
			catch(Exception e)
			{
				showMessage(e.toString());
			}		
		}
}
