/*
 * Builds the main menu screen. It reads the logged-in branch and user from default shared
 * preferences, shows them with the app version, and fills a grid of eight module tiles whose click
 * handler maps each tile position to a module screen, passing branch and user ids as extras. A
 * scrolling notification banner appears only when a stored flag is "true", and touching it opens
 * NotificationActivity. The back key is intercepted to ask for confirmation before the screen
 * finishes, and HeaderNavigation wires the shared header with its back button hidden.
 */
package com.example.safexpresspropeltest.login_manu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.CustomGridViewAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.help_module.HelpActivity;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.normal_loading.DeliveryActivity;
import com.example.safexpresspropeltest.normal_loading.Item;
import com.example.safexpresspropeltest.normal_loading.LoadingTypeActivity;
import com.example.safexpresspropeltest.proscan_air.AirTypeActivity;
import com.example.safexpresspropeltest.proscan_docs.ProscanDocsActivity;
import com.example.safexpresspropeltest.reasign.ReasignActivity;
import com.example.safexpresspropeltest.proscan_unloading.UnloadingTypeActivity;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockMainActivity;

import java.util.ArrayList;

/**
 * @description it holds the app modules
 *
 */
public class MainMenu extends Activity 
{
	private CustomGridViewAdapter customGridAdapter;
	private GridView gridView;
	/**
	 * Tile models in display order. The index of each entry is the position the click listener
	 * tests, so inserting or reordering entries here changes which screen each tile opens.
	 */
	private ArrayList<Item> gridArray = new ArrayList<Item>();
	private Context ctx;
	private Bitmap loading,unloading,delivery,reasign,air,stocktransfer,docs;
    private CommonMethods cm = null;
    private Bitmap settings;
    private HeaderNavigation headerNavigation;
    private WebView wv;
    private LinearLayout llwv;
    private SharedPreferences sp ;
    private TextView  name;
    private TextView tvAppVersion;
    private TextView branch;
    private String branchname;
    private String username;
    private String userid;
    private String branchid;
    /**
     * Kept as a field so the No button's listener, created before the dialog exists, can dismiss
     * the dialog built later in sureToBackPopup.
     */
    private AlertDialog backDialog=null;
    private AlertDialog notificationDialog=null;
    private String wbLength = "", pkgsLength = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);
		 
		try
		{
			ctx = this;
			// Must come after setContentView, because HeaderNavigation looks up its header image
			// views in this activity's layout.
			headerNavigation = new HeaderNavigation(ctx);
			headerNavigation.hideBackButton();
			cm = new CommonMethods(this);
			
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			sp = PreferenceManager.getDefaultSharedPreferences (this);
			// Has to run before the labels are filled and before the preference copy below,
			// otherwise branchname, username, branchid and userid are still null and the labels
			// read "Welcome, null".
			initValues();
										
			name     = (TextView) findViewById (R.id.textViewName);
			branch   = (TextView) findViewById (R.id.textViewbranchlogin);
			tvAppVersion = (TextView) findViewById (R.id.tvAppVersion);
			
			gridView = (GridView) findViewById(R.id.gridView1);
		
			// A missing font asset throws here, and the catch below skips the rest of the setup,
			// including the grid.
			Typeface myFont=Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
			name.setTypeface(myFont);
			branch.setTypeface(myFont);
			
			branch.setText("Branch : "+branchname);
			name.setText("Welcome, "+username);
			
			tvAppVersion.setText("Version : "+getApkVersionName());
			
			// Copies the ids read under "BranchID" and "userID" into the keys "branch" and
			// "userid". commit writes synchronously before the screen continues.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("branch",branchid);
			ed.putString("userid", userid);
			ed.commit();

			loading     = BitmapFactory.decodeResource(this.getResources(),R.drawable.loading);
			unloading   = BitmapFactory.decodeResource(this.getResources(),R.drawable.unloading);
			delivery    = BitmapFactory.decodeResource(this.getResources(),R.drawable.delivery_icon);
			reasign     = BitmapFactory.decodeResource(this.getResources(),R.drawable.task_reasign);
			air     	= BitmapFactory.decodeResource(this.getResources(),R.drawable.air_icon);
			// The stock transfer and docs tiles reuse the re-assign icon.
			stocktransfer= BitmapFactory.decodeResource(this.getResources(),R.drawable.task_reasign);
			docs     		= BitmapFactory.decodeResource(this.getResources(),R.drawable.task_reasign);
			settings     = BitmapFactory.decodeResource(this.getResources(),R.drawable.settings);
			  
			
			gridArray.add(new Item(loading, "Loading Tally"));
			gridArray.add(new Item(unloading, "Unloading Tally"));
			gridArray.add(new Item(reasign, "Re-Asign Tally"));
			gridArray.add(new Item(delivery, "Delivery"));
			gridArray.add(new Item(air, "AIR"));
			gridArray.add(new Item(stocktransfer, "Stock Transfer"));
			gridArray.add(new Item(docs, "Proscan Docs."));
			gridArray.add(new Item(settings, "App Settings"));
			
			
			customGridAdapter = new CustomGridViewAdapter(this, R.layout.grid_row, gridArray);
			gridView.setAdapter(customGridAdapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int poss, long id) 
				{
					// Positions follow gridArray order: 0 loading, 1 unloading, 2 re-assign, 3
					// delivery, 4 AIR, 5 stock transfer, 6 docs, 7 App Settings. Positions 0 and 1
					// send the ids under "BranchID" and "UserID", and the others use lowercase
					// "branchid" and "userid", so each receiving screen gets only that spelling.
					if(poss==0)
					{
						Intent i=new Intent(MainMenu.this,LoadingTypeActivity.class);
						i.putExtra("BranchID", branchid);
 						i.putExtra("UserID",userid );

						 startActivity(i);

					} else if(poss==1) {
						Intent i=new Intent(MainMenu.this,UnloadingTypeActivity.class);
						i.putExtra("BranchID", branchid);
 						i.putExtra("UserID",userid );

						 startActivity(i);
					}
					
					else if(poss==2)
					{
						// This position checks the network, then opens the re-assign screen.
						if(CheckNetworkConnection.isNetworkAvailable(MainMenu.this)==false)
						{
							cm.showMessage(AppMessages.NETWORK);
						} else {
							Intent i = new Intent (MainMenu.this, ReasignActivity.class);
							i.putExtra("branchid", branchid);
							i.putExtra("userid",userid );
							startActivity(i);
						}
					}
					else if(poss==3)
					{
						Intent i = new Intent (MainMenu.this,DeliveryActivity.class);
						i.putExtra("branchid", branchid);
 						i.putExtra("userid",userid );
						startActivity(i);
					}
					else if(poss==4)
					{
						Intent i = new Intent (MainMenu.this,AirTypeActivity.class);
						i.putExtra("branchid", branchid);
 						i.putExtra("userid",userid );
						startActivity(i);
					}
					else if(poss==5)
					{
						Intent i = new Intent (MainMenu.this, StockMainActivity.class);
						i.putExtra("branchid", branchid);
 						i.putExtra("userid",userid );
						startActivity(i);
					}
					
					else if(poss==6)
					{
						Intent i = new Intent (MainMenu.this, ProscanDocsActivity.class);
						i.putExtra("branchid", branchid);
 						i.putExtra("userid",userid );
						startActivity(i);
					}
					else if(poss==7)
					{
						// The App Settings tile opens HelpActivity and passes no extras.
						Intent i = new Intent (MainMenu.this, HelpActivity.class);
						startActivity(i);
					}
				}
			});
			
			llwv = (LinearLayout) findViewById (R.id.llwebview);
			wv = (WebView)findViewById(R.id.wvNotification);
			
			// getString defaults to an empty string, so a missing flag hides the banner. Because
			// the comparison ignores case, "TRUE" also shows it.
			if(sp.getString ("notification_sts", "").equalsIgnoreCase ("true"))
			{
				// The stored message is placed into the HTML as-is, so any markup it contains is
				// rendered inside the marquee.
				String str = "<html><FONT color='#005128' FACE='courier' size='4'><marquee behavior='scroll' direction='left' scrollamount=8><b>"+sp.getString("notification_msg","")+"</></marquee></FONT></html>";
		        
				// "%" must be escaped before "#". For "#005128", doing "#" first would give
				// "%23005128", and the later "%" pass would turn it into "%2523005128", which
				// breaks the colour.
				wv.loadData(str.replace("%", "%25").replace("#", "%23"), "text/html", "utf-8");
				// Touching down opens the notification screen. Returning false lets the WebView still
				// handle the touch.
				wv.setOnTouchListener(new View.OnTouchListener() 
				{
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) 
					{
						if (arg1.getAction() == MotionEvent.ACTION_DOWN)
						{
							Intent i = new Intent(MainMenu.this, NotificationActivity.class);
							startActivity(i);
						}
						return false;
					}
				});
			}
			else
			{
				// GONE also removes the banner's space from the layout, not just its content.
				llwv.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			// Any failure during setup is shown as a message, and the screen stays only partly
			// built.
			cm.showMessage("Problem to call module due to : "+e.toString());
		}
	}
	
	public void showNotificationPopup ()
	{
		notificationDialog.setContentView (R.layout.notification);
		
		notificationDialog.show();
	}
	
	
	/**
	 * @param logout,it will dispose the activitys and redirect to login screen.
	 */
	public void logout (View v)
	{
		// The View argument is ignored. The confirmation, cleanup and return to login all happen
		// in NavigateTo.logout.
		new NavigateTo(this).logout();
	}


	/**
	 * Reads four values with empty-string defaults. If reading fails, the stack trace is printed
	 * and any fields not yet assigned stay null.
	 */
	private void initValues() 
	{
		try
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainMenu.this); 

			branchname = pref.getString("BranchName", "");
			branchid = pref.getString("BranchID",""); 
			userid= pref.getString("userID", "");
			username = pref.getString("username", "");

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the integer versionCode as a string. On failure it returns the exception text
	 * instead, so a caller cannot tell an error from a version by type.
	 */
	public String getApkVersion () 
	{
	       String str=""; 
	        try{
	        	PackageInfo packageInfo=this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	                    str= packageInfo.versionCode+"";                      

	        }
	        catch (Exception e) {
	str = e.toString(); 
	        }  
	    return str;
	}
	
	/**
	 * Feeds the "Version : " label in onCreate, so a lookup failure would show the exception text
	 * there.
	 */
	public String getApkVersionName ()
	{
	       String str=""; 
	        try{
	        	PackageInfo packageInfo=this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	        	str= packageInfo.versionName;                      
	        }
	        catch (Exception e) {
	str = e.toString(); 
	        }  
	      return str;
	}
	
	/**
	 * @category It will ask question for user is sure to close application?
	 */
	public void sureToBackPopup()
	{
		try
		{
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT); 
            
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage("Sure to close the application?");   

            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() 
            {      
                 public void onClick(DialogInterface dialog, int which) 
                 { 
 					finish();
                 } 
             });
                                                   
            builder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {      
                 public void onClick(DialogInterface dialog, int which) 
                 { 
                	backDialog.dismiss();
                } 
            });
            
            backDialog = builder.create();                                    
            backDialog.show();   
        }
        catch(Exception e){
        	cm.showMessage (e.toString());
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Returning true consumes the back key, so the default finish does not happen and only the
        // dialog's Yes closes the screen. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	sureToBackPopup();
        	return true;
        }

        return super.onKeyDown(keyCode, event);    
    }
	
}
