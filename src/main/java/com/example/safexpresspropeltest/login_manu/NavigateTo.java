/*
 * Provides two header actions for any screen. gotomenu brings the main menu to the front, and
 * logout asks for confirmation. After confirmation, logout shows a blocking progress dialog and,
 * one second later, clears stored preferences, deletes the three local tally tables and starts
 * LoginActivity on a fresh task. Each instance opens its own database helper and preference helper
 * from the given context.
 */
package com.example.safexpresspropeltest.login_manu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;

public class NavigateTo
{
	private Context ctx ;
	private ProgressDialog mProgressDialog;
	private MyDao db = null ;
	private CommonMethods cm;

	
	public NavigateTo (Context context)
	{
		this.ctx=context;
		db = new MyDao(context); 
		cm = new CommonMethods (ctx);
	}
	
    public void gotomenu()
    {

        Intent i = new Intent(ctx,MainMenu.class);
        // CLEAR_TOP reuses a MainMenu already on the back stack and finishes every screen above
        // it. NEW_TASK lets the call work from a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);

    }

    public void logout()
	{
        // setCancelable(false) means the dialog can only be closed with Ok or Cancel. Cancel does
        // nothing beyond closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Logout!");
        builder.setMessage("Are you sure?")
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{            	
            public void onClick(DialogInterface dialog, int id) 
            {   
                try 
                {  
					mProgressDialog = new ProgressDialog(ctx,AlertDialog.THEME_HOLO_LIGHT);
					mProgressDialog.setMessage("Please Wait...");
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					
					// The Runnable is posted through a Handler on the thread that handled the
					// click, so the cleanup and the screen switch run there after the 1000 ms
					// delay while the progress dialog is visible.
					Runnable logoutTask = new Runnable() 
					{                   
						public void run() 
						{
							cm.clearSpData ();
							// The database is opened only for the three deletions and closed right
							// after, before any navigation.
							db.open(); 
							db.removeUnloadingTally ();
							db.removeLoadingTally ();
							db.removeExcessNomarkaTally ();
 							db.close ();
							
							
							Intent i = new Intent(ctx,LoginActivity.class);
		        			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    // CLEAR_TASK with NEW_TASK empties the whole task, so the back key on
		                    // the login screen cannot return to earlier screens.
		                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        			
		        			ctx.startActivity(i);
		        			mProgressDialog.dismiss();
		        			 
			    			((Activity) ctx).finish();
						
						}
					};
			    	
			    	new Handler().postDelayed(logoutTask, 1000);
                    
                }catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
            public void onClick(DialogInterface dialog, int id) 
            {
                
            }
		});
		
        builder.create().show();
    }
	
}
