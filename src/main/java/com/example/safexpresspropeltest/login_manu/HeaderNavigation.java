package com.example.safexpresspropeltest.login_manu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.safexpresspropeltest.R;

/**
 * @category It holds the all activity header. 
 */
public class HeaderNavigation 
{
	
	private ImageView ivBack,ivLogout,ivLogo;
	private Context ctx;
		
	/**
	 * The context must be an Activity whose layout already has ivBack, ivLogo and ivLogout. It is
	 * cast and all three views are wired at once.
	 */
	public HeaderNavigation (Context context)
	{
		ctx = context;
		initHeader ();
	}
	
	/**
	 * @param includes , init all header widgets and events
	 */
	public void initHeader ()
	{
		ivBack = (ImageView) ((Activity) ctx).findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				((Activity) ctx).finish();
			}
		});
		
		ivLogo = (ImageView) ((Activity) ctx).findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The logo returns to the main menu. Logout asks for confirmation through
				// NavigateTo first.
				new NavigateTo(ctx).gotomenu();
			}
		});
		
		ivLogout = (ImageView) ((Activity) ctx).findViewById(R.id.ivLogout);
		ivLogout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				new NavigateTo(ctx).logout();
			}
		});
	}
	
	/**
	 * @category use ,to hide the header back button
	 */
	public void hideBackButton ()
	{
		// INVISIBLE keeps the button's space, so the header layout does not shift.
		ivBack.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * @category use to hide logout button
	 */
	public void hideLogoutButton ()
	{
		ivLogout.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * @category use to hide header logo button
	 */
	public void hideLogoButton ()
	{
		ivLogo.setVisibility(View.INVISIBLE);
	}
	
}
