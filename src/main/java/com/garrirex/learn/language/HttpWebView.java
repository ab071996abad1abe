/*
 * Shows a bundled HTML help or about page in a WebView under the shared title bar, choosing the
 * page from an integer intent extra and the language prefix string resource.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.ui.prefs.PrefsSettings;

public class HttpWebView extends Activity implements View.OnClickListener {

	private LinearLayout navLayout;
	private LinearLayout titleIcon;
	private Button menuButton;
	private ImageButton favoriteButton;
	private int pageType;
	private String pageUrl;
	private int titleRes;
	private TextView titleView;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.http_web);
		
		navLayout = (LinearLayout)findViewById(R.id.nav_layout);
		titleIcon = (LinearLayout)findViewById(R.id.action_title_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleIcon.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.action_title_view);
		favoriteButton = (ImageButton)findViewById(R.id.action_favorite);
		favoriteButton .setOnClickListener(this);
		menuButton = (Button)findViewById(R.id.action_menu);		
		menuButton.setOnClickListener(this);
	
		webView=(WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);		
		
		Bundle extras = this.getIntent().getExtras();		
		if(extras !=null)
		{
			// A missing extra leaves pageType at 0, which falls through to the about page.
			pageType =extras.getInt("http_url");
		}
			
		// Type 1 loads help_info_<prefix>.htm with the feedback title; any other value loads
		// about_info_<prefix>.htm with the about title. The prefix resource lets each locale ship
		// its own file under assets/doc/default.
		if(pageType==1)
		{
			pageUrl ="file:///android_asset/doc/default/help_info_"+getString(R.string.language_prefix)+".htm";
		    titleRes= R.string.settings_feedbackui_title;
		}
		else
		{
			pageUrl ="file:///android_asset/doc/default/about_info_"+getString(R.string.language_prefix)+".htm";
			titleRes= R.string.settings_about;
		}
		
		titleView.setText(titleRes);
			
		// The page loads only here. onResume and onNewIntent just call their superclass, so a new
		// intent delivered to an existing instance does not change the page.
		webView.loadUrl(pageUrl);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
    protected void onNewIntent(Intent intent) 
	{
	   super.onNewIntent(intent);      
	}

	@Override
	public void onClick(View v) {
		// Same title bar actions as the lesson list: open settings, open the starred list, or
		// finish the screen from the title icon.
		switch (v.getId()) {
		
		    case R.id.action_menu:
		    	 startActivity(new Intent(this, PrefsSettings.class));   
		    	 break;
		    case R.id.action_favorite:
		    	 startActivity(new Intent(this, StarredActivity.class)); 
		    	 break;
		    case R.id.action_title_icon:
		    	 this.finish();
		    	 break;
			default:
			  	 break;	
		 }
	}

}
