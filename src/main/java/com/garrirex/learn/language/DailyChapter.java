/*
 * Shows the sentences of one lesson category as a list, lets the user open, share or buy lessons,
 * and hosts a sliding category menu. onCreate reads the category id and title from the launching
 * intent and builds the menu and list. Only for unlicensed users with a network does it set up
 * billing, and after four days of use it also shows ads. onResume reloads the display mode and
 * background and refills the list through refreshList, which the menu fragment also triggers
 * through onSubcategorySelected. isLicensed reads the same preference entry that onCheckoutSuccess
 * writes, so a finished purchase unlocks paid categories.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokay.learn.language.chinese.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garrirex.billing.BillingAction;
import com.garrirex.billing.BillingHelper;
import com.garrirex.billing.BillingListener;
import com.garrirex.billing.BillingStatus;
import com.garrirex.library.View.OptionsDialog;
import com.garrirex.library.util.Codec;
import com.garrirex.library.util.LogUtil;
import com.garrirex.library.util.StorageDirs;
import com.garrirex.library.util.TextTransform;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppPrefs;
import com.garrirex.util.ApplicationContext;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DailyChapter extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
BillingListener,CategoryListFragment.OnSubcategorySelectedListener{

	private String logTag="DailyChapter";
	private ApplicationContext appContext;
	private AppPrefs settings;
	private LinearLayout navLayout;
	private LinearLayout titleIcon;
	private Button menuButton;
	private ImageButton favoriteButton;
	private SlidingMenu slidingMenu;
	private CategoryListFragment menuFragment;
	private BillingHelper billing;
	/**
	 * Numeric category id kept as a string. It is parsed with Integer.valueOf on every item tap,
	 * falls back to "1" when no usable extra arrives, and is saved and restored across recreation
	 * together with chapterTitle.
	 */
	private String categoryId=null;
	private String chapterTitle;
	private TextView titleView;
	private SentenceListAdapter adapter;
	/**
	 * Language display mode from the preferences, reloaded on every onResume; value 2 makes the
	 * long-click share convert the pronunciation with TextTransform.convert.
	 */
	private int displayMode=1;
	
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.daily_chapter);
		
		appContext=(ApplicationContext)getApplicationContext();
		settings=new AppPrefs(this);
		navLayout=(LinearLayout)findViewById(R.id.nav_layout);
		titleIcon= (LinearLayout)findViewById(R.id.action_title_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleIcon.setOnClickListener(this);
		favoriteButton =(ImageButton)findViewById(R.id.action_favorite);
		favoriteButton.setOnClickListener(this);
		menuButton =(Button)findViewById(R.id.action_menu);	
		menuButton.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.action_title_view);
		
		Bundle extras = this.getIntent().getExtras();		
		if(extras !=null)
		{
			// Both keys are optional; a missing id is replaced below, and a missing title leaves
			// chapterTitle null.
			categoryId =extras.getString("daily_cat_id");
			chapterTitle =extras.getString("daily_chapter_title");
		}
		titleView.setText(chapterTitle);
		
		// An empty or missing id falls back to category "1", so the first query and the numeric
		// checks in onItemClick always have a value.
		if(TextUtils.isEmpty(categoryId))
			categoryId ="1";
				
		// The sliding menu is attached to this activity and loads menu_frame, the container that
		// the CategoryListFragment is added to just below; the fragment reports picks back through
		// onSubcategorySelected.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.k();
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.j();		
		slidingMenu.setFadeDegree(0.35f);	
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(R.layout.menu_frame);

		menuFragment = new CategoryListFragment();
		// A recreated screen gets its menu fragment back from the saved state.
		if(savedInstanceState == null) getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.menu_frame, menuFragment)
				.commit();
		
		// Any exception in list or ad setup is swallowed, so a failure here leaves adapter or
		// billing unset instead of closing the screen.
		try{
			ListView listView =(ListView)findViewById(android.R.id.list);
			adapter =new SentenceListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setFastScrollEnabled(true);
			// Saving the list's state is turned off because the list is refilled from the database
			// on every onResume.
			listView.setSaveEnabled(false);
			
		   // billing is only created on this path, so it stays null for licensed users or when
		   // offline, and every later use checks for null.
		   if(!isLicensed()&&settings.isNetworkAvailable())
		   {
			   billing=BillingHelper.create(this,this);
			   // The stored first-use time must parse as a long; a missing or non-numeric value
			   // throws and the catch below skips the ads. Four days is 4*24*60*60*1000 =
			   // 345,600,000 ms, small enough that the int product does not overflow.
			   long deviceUseTime=Long.valueOf(settings.getString("device_use_time"));
			   // show ads after 4 days of use
			   if((System.currentTimeMillis()-deviceUseTime)>4*24*60*60*1000)
			   {
				   adView =(AdView)findViewById(R.id.adView);
				   adView.setVisibility(View.VISIBLE);
				   adView.loadAd(new AdRequest.Builder().build());
			   }
		   }
			
		}catch(Exception e)
		{
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();	
		if(adView !=null)	adView.resume();
		displayMode=settings.getLanguageMode();
		
		// A custom background image saved in the app's storage directory takes precedence;
		// otherwise a built-in image is chosen by orientation.
		File dst=new File(StorageDirs.getAppDir(this,"BokayChinese").getAbsoluteFile()+File.separator+CustomImageView.BACKGROUND_FILE_NAME);	
		if(dst.exists())
		{
		    // setBackground exists only from API 16, so older devices get the same drawable
		    // through the deprecated setBackgroundDrawable.
		    if(Build.VERSION.SDK_INT >= 16)
		    {
		    	BitmapDrawable background=new BitmapDrawable(getResources(), dst.getAbsolutePath());
		    	navLayout.setBackground(background);
		    }
		    else
		    {
		    	BitmapDrawable background=new BitmapDrawable(getResources(), dst.getAbsolutePath());
		    	navLayout.setBackgroundDrawable(background);
		    }		
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    
			// Landscape (width greater than height, e.g. 1280x720) gets imageh, while portrait and
			// square screens get images.
			if (metrics.widthPixels > metrics.heightPixels) 
			     navLayout .setBackgroundResource(R.drawable.imageh);
		    else  
		    	 navLayout .setBackgroundResource(R.drawable.images);
		}
			
	   // Refilling here shows current data after returning from the detail or settings screen. It
	   // also runs after onRestoreInstanceState has put back the saved category.
	   refreshList();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);	   
	    // These keys match the intent extras, so the same names serve both the launch path and
	    // recreation.
	    outState.putString("daily_cat_id", categoryId);
	    outState.putString("daily_chapter_title", chapterTitle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
	    super.onRestoreInstanceState(savedInstanceState);  
	    if(savedInstanceState != null)
	    {
	       // Both keys must be present; a bundle with only one leaves the id and title from the
	       // intent untouched.
	       if(savedInstanceState.containsKey("daily_cat_id")&&savedInstanceState.containsKey("daily_chapter_title"))
	       {
		       categoryId = savedInstanceState.getString("daily_cat_id");
		       chapterTitle = savedInstanceState.getString("daily_chapter_title");
		       titleView.setText(chapterTitle);
	       }  
	    }  
	}
		
	/**
	 * Returns true only when a preference entry exists under the encoded product key and its
	 * decoded value contains the product prefix; onCheckoutSuccess writes exactly such an entry.
	 * Any failure while reading or decoding yields false.
	 */
	private boolean isLicensed()
	{
		boolean isLegal=false;
		try
		{
			String idStr=String.valueOf(0);
			int len=idStr.length();
			// The numeric id is left-padded with zeros to three digits, so a one-digit id gains
			// two leading zeros. It must build the same product id as onItemClick.
			String key="bokaychinese"+("000".substring(0,3-len))+idStr;
			String tmpVal=settings.getString(Codec.encode(key.getBytes()));
			
			key=new String(Codec.decode(tmpVal),"UTF-8");
			if(!TextUtils.isEmpty(key)&&key.contains("bokaychinese"))
				isLegal=true;		
		}catch(Exception e){}
		
		return isLegal;
	}
		
	/**
	 * Passes activity results on to the billing helper.
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
       // billing is null unless onCreate set it up, so for licensed or offline sessions only the
       // superclass sees the result.
       if(billing != null)
		   billing.handleActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onPause() {
		
		if(adView !=null)	adView.pause();
        super.onPause();
		
	}
	
	@Override
	protected void onStart() {
        super.onStart(); 
   }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if(adView !=null)	adView.destroy();		
		// Hands the adapter a null cursor so it no longer holds the query result from refreshList.
		adapter.changeCursor(null);
		super.onDestroy();
		
		if(billing != null)
		   billing.dispose();
	} 	
	
	@Override
	public void onClick(View v) 
	{
	    // The title icon acts as back navigation by finishing this activity; the menu and star
	    // buttons open the settings and starred screens on top of it.
	    switch (v.getId())
	    {    	  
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
	
	private void refreshList()
	{
		// Pending state in the adapter is reset before the query for the current categoryId
		// replaces the old cursor.
		adapter.resetPending();		
		Cursor historyCursor =appContext.db.getWordsByCategory(categoryId);
		//#debug
		LogUtil.debug(logTag, "historyCursor.getCount()="+historyCursor.getCount());
        adapter.changeCursor(historyCursor);			
	}
	
	public void onItemClick(AdapterView<?> parent, View item, int position,
	    long id) 
	{		
		// Categories whose id ends in 03 to 99 (id % 100 >= 3) are paid. For id 105 the remainder
		// 5 locks the tap unless licensed, while 102 gives 2 and opens normally.
		boolean islicensed=isLicensed();
		//start prime lesson			
		if(Integer.valueOf(categoryId)%100>=3&&!islicensed)
		{
			if(settings.isNetworkAvailable())
			{
				// If setup in onCreate threw, billing is still null here and the tap does nothing.
				if(billing !=null)
				{
					// The order value is a fixed prefix plus the current time in milliseconds, so
					// each checkout request carries a distinct order, which onCheckoutSuccess
					// stores.
					String orderStr ="acme"+System.currentTimeMillis();
					String lessonId=String.valueOf(0);
					// Built with the same zero padding as isLicensed, so the purchased product id
					// and the licence lookup key agree.
					String productId="bokaychinese"+("000".substring(0,3-lessonId.length()))+lessonId;
					ApplicationContext.trackEvent("Billing", "GG-BillingStart", "GG In-App Billing "+productId, 1L);
					
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("productId",productId);
					params.put("order",orderStr);
			        // The outcome arrives later through onCheckoutSuccess or onCheckoutFailure,
			        // with onActivityResult forwarding the purchase screen's result to the helper.
			        billing.request(params, BillingAction.CHECKOUT);
				}
			}
			else
			{
				ArrayList<Integer> options=new ArrayList<Integer>();
				options.add(0,0);
				options.add(1);
				options.add(99);
				OptionsDialog optionsDialog=new OptionsDialog(this,getResources().getString(R.string.app_check_the_network_set),options);
				optionsDialog.show();			
			}		
		}
		else
		{
			// The adapter item is the cursor moved to the tapped row. Column 0 goes to the detail
			// screen as the word id and column 6 as the star flag, along with the current category
			// and title.
			Cursor word=(Cursor)adapter.getItem(position);
			Intent myIntent = new Intent(this,WordDetailView.class);  
		    myIntent.putExtra("word_detail_id", word.getString(0));
		    myIntent.putExtra("daily_cat_id",categoryId);
		    myIntent.putExtra("daily_chapter_title",chapterTitle);
		    myIntent.putExtra("daily_sentence_star",word.getInt(6));
			startActivity(myIntent);
		}	
	}
	
	@SuppressLint("NewApi")
	public boolean onItemLongClick(AdapterView<?> parent, View item, int position,
			long id) 
	{
		Cursor word=(Cursor)adapter.getItem(position);
		// Columns 5 and 2 hold encoded blobs for pronunciation and explanation; both are decoded
		// with the shared key before use.
		String pronunciation=new String(TextTransform.decode(word.getBlob(5),ApplicationContext.DECODE_KEY));
		if(displayMode==2)
		{
			pronunciation=TextTransform.convert(pronunciation);
		}	
		String explanation=new String(TextTransform.decode(word.getBlob(2),ApplicationContext.DECODE_KEY));
		
		// The shared text is the explanation, a newline and the pronunciation, followed by a store
		// link built from the "spokenchinese" preference.
		String clipBoardStr=explanation+"\n"+pronunciation;
		clipBoardStr +=" \n \n http://play.google.com/store/apps/details?id="+settings.getString("spokenchinese");
		
		// Before API 11 only the older text ClipboardManager exists; newer devices store a
		// plain-text ClipData instead.
		if (Build.VERSION.SDK_INT < 11) 
		{  
		    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
		    clipboard.setText(clipBoardStr);
		}  
		else
		{  
		    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
		    android.content.ClipData clip = android.content.ClipData.newPlainText("Speak Chinese", clipBoardStr);  
		    clipboard.setPrimaryClip(clip);  
		}  
				
	    Intent myIntent = new Intent(Intent.ACTION_SEND);
	    myIntent.setType("text/plain");
	    myIntent.putExtra(Intent.EXTRA_SUBJECT,  getResources().getString(R.string.app_name));
	    myIntent.putExtra(Intent.EXTRA_TEXT, clipBoardStr);
	    startActivity(Intent.createChooser(myIntent, "Please select the application for sharing."));
		
		Toast.makeText(this, R.string.app_sentence_copy, Toast.LENGTH_SHORT).show();
		
		// Returning true consumes the long press, so no normal item click follows.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		switch(keyCode)
		{
		    // The hardware menu key toggles the sliding menu and is always consumed, even when the
		    // menu was never built.
		    case KeyEvent.KEYCODE_MENU:
		    {
		    	  if(slidingMenu !=null)
		    	  {
		    		  if(slidingMenu .isMenuShowing())
					     slidingMenu .showContent();
					  else
						 slidingMenu.showMenu();						    		
					}
					result=true;
			  }
			    break;
		    default:
		        result= super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu; only when the menu is closed does the activity
		// handle back normally.
		if(slidingMenu

				!= null && slidingMenu .isMenuShowing())
		    slidingMenu .showContent();
		else
		  super.onBackPressed();
	}
	
	@Override
	public final void onSubcategorySelected(final String lessionId, final String title)
	{	
		// Called by the menu fragment with the chosen lesson. The menu closes, the current
		// category and title are replaced and the list is requeried; these are the values
		// onSaveInstanceState keeps.
		if(slidingMenu != null&& slidingMenu .isMenuShowing())
		    slidingMenu .showContent();
		
		categoryId =lessionId;	
		chapterTitle =title;
		titleView.setText(chapterTitle);
			
		refreshList();	
	}
	
    @Override
	public final void onCheckoutSuccess(final BillingStatus status, final HashMap<String, String> resultMap)
	{
		// Only an explicit success status is acted on, and the result map must then carry
		// productId and order.
		if(status == BillingStatus.STATUS_CHECKOUT_SUCCESS)
		{
			String productId=resultMap.get("productId");
			String orderStr=resultMap.get("order");
			String trackAction=resultMap.get("trackAction");
			String trackMsg=resultMap.get("trackMsg");
			
	        // Stores the encoded product id as the key and the encoded prefix plus order as the
	        // value. isLicensed later decodes this value and finds the prefix, which unlocks paid
	        // categories.
	        settings.putString(Codec.encode(productId.getBytes()),Codec.encode(("bokaychinese"+orderStr).getBytes()));
	        
	        // Redrawing the list lets the rows reflect the new licence state at once.
	        ApplicationContext.trackEvent("Billing", trackAction, trackMsg, 1L);
	        //refresh the user interface 
	        if(adapter !=null)
	       	    adapter.notifyDataSetChanged(); 
		}
	}	

    @Override
	public final void onCheckoutFailure(final BillingStatus status, final HashMap<String, String> resultMap)
	{		
	   if(status == BillingStatus.STATUS_CHECKOUT_FAILURE)
	   {
			String trackAction=resultMap.get("trackAction");
			String trackMsg=resultMap.get("trackMsg");
	        // Shows a fixed message with one OK button that only dismisses the dialog, then
	        // records the failure with the helper's tracking values.
	        String result ="Error: "+"Payment fails or is canceled,Please try again later.Thank you!";    
	        AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(result);
			bld.setNeutralButton("OK", null);
			bld.create().show();
			
			ApplicationContext.trackEvent("Billing", trackAction, trackMsg, 1L);
	   }         
	}

}
