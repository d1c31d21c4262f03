package com.example.safexpresspropeltest.login_manu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.safexpresspropeltest.R;

/**
 * @category this class holds application download links
 * use can download the apk file by click that link. 
 */
public class AppLinksActivity extends Activity 
{
	private String appLink = "http://downloads.example:8081/AppDownloads/";
	private WebView webView;
	private Context ctx;
	private HeaderNavigation headerNavigation;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_links);
		ctx = this;
		
		// HeaderNavigation finds its views in this activity's layout, so it must be created after
		// setContentView.
		headerNavigation = new HeaderNavigation(ctx);
		webView = (WebView)findViewById(R.id.appLinkWebView);
		// Opens the download page inside the embedded WebView.
		webView.loadUrl(appLink); 
		
	}

}
