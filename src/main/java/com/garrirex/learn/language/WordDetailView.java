/*
 * Shows the words of one category as swipeable pages, each with the sentence text, English,
 * pinyin, rating, and favorite and share buttons. The word id list is fetched once by the intent's
 * category id, and currentIndex indexes both that list and the pager. onPageSelected reloads the
 * current sentence into the fields that voice playback, speech scoring and favorites act on. A
 * sliding menu holds a WordListFragment whose selections move the pager. A broadcast receiver can
 * advance a page after a voice clip, and speech recognition results are scored against the text
 * and saved as the word's level.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokay.learn.language.chinese.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garrirex.library.View.OptionsDialog;
import com.garrirex.library.util.StorageDirs;
import com.garrirex.library.util.TextTransform;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppPrefs;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.SentenceProfile;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * Read the words details. Click to play the voice.
 * 
 *
 */
public class WordDetailView extends FragmentActivity implements View.OnClickListener, WordListFragment.WordSelectionListener{

	public static boolean sFlashcardMode = false;
	private ViewPager pager;
	private WordPagerAdapter pagerAdapter;
	/**
	 * Position in wordIds and in the pager of the word whose data the activity's current fields
	 * hold.
	 */
	private int currentIndex = 0;
	/**
	 * Id of the current word; favorite toggles and speech scores are written under this id.
	 */
	private String wordId = "1";
	private String currentText;
	private String currentPinyin;
	private String currentEnglish;
	private String voiceName;
	
	private TextView titleView;
	private Button menuButton;
	private ImageButton voicePlayButton;
	private ImageButton rateLevelButton;
	private AppPrefs prefs;
	private SlidingMenu slidingMenu;
	
	private VoiceReceiver voiceReceiver;
	

	private Bundle extras;
	private String categoryId;
	private ImageButton favoriteButton;
	private SentenceProfile currentSentence;
	private RatingBar ratingBar;
	private ArrayList<String> wordIds = null;
	private boolean autoPlayAudio = false;
	private View currentItemView ;
	private boolean autoSwitchCard = false;
	private LinearLayout navLayout;
	private WordListFragment menuFragment;
	/**
	 * Set when the recognizer is launched and cleared in onResume, so VoiceReceiver does not
	 * switch cards while recognition runs.
	 */
	private boolean isRecording =false;
	private ApplicationContext appContext;
	private LinearLayout titleIconLayout;
	/**
	 * Becomes 1 when the intent's daily_intent_from extra is 1; then the title reads Main and the
	 * title icon reopens SpeakLanguagePinned.
	 */
	private int intentSource = 0;
	private AdView adView;
	/**
	 * Language mode from AppPrefs; 2 passes displayed and prompted text through
	 * TextTransform.convert.
	 */
	private int displayMode = 1;
	private float rating = 0.0F;
	boolean flag = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.word_detail);
        appContext = ((ApplicationContext) this.getApplicationContext());

        navLayout = (LinearLayout) this.findViewById(R.id.nav_layout);
        titleIconLayout = (LinearLayout) findViewById(R.id.action_title_icon);
        titleIconLayout.setVisibility(View.VISIBLE);
        titleIconLayout.setOnClickListener(this);
        menuButton = (Button)findViewById(R.id.action_menu);
        menuButton.setOnClickListener(this);
        favoriteButton = (ImageButton) findViewById(R.id.action_favorite);
        favoriteButton.setVisibility(View.GONE);
        
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        prefs = new AppPrefs(this);  
        autoPlayAudio = prefs.getBoolean("auto_play_audio");
        titleView = (TextView) this.findViewById(R.id.action_title_view);
        voicePlayButton = (ImageButton) this.findViewById(R.id.flashcard_voice_play);
        voicePlayButton.setOnClickListener(this);
        rateLevelButton = (ImageButton) this.findViewById(R.id.flashcard_rate_level);
        rateLevelButton.setOnClickListener(this);  
        
        pager = (ViewPager)findViewById(R.id.word_detail_view_pager);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {     
            @Override  
            public final void onPageSelected(int position) {  
            	// Keeping currentIndex and the loaded sentence in step with the visible page makes
            	// the play button, favorite writes and speech prompt act on that page's word.
            	currentIndex = position;
            	loadCurrentWord();
                // The first page has no earlier page to swipe back to, so the sliding menu gets
                // touch mode 1 there and 0 on every other page.
                switch(position) {
                   case 0:  
                	   Toast.makeText(WordDetailView.this,R.string.word_detail_first_notice, Toast.LENGTH_SHORT).show();
           				slidingMenu.setTouchModeAbove(1);      
                       break;  	
                   default:
          		 		slidingMenu.setTouchModeAbove(0);
                		   break;
                 }
            }
            @Override       
            public final void onPageScrolled(int position, float offset, int offsetPixels) {        
            }        
            @Override       
            public final void onPageScrollStateChanged(int state) {            
            }  
        };    
        pager.setOnPageChangeListener(onPageChangeListener);     
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.k();
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.j();
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.menu_frame);
  
        //set the Behind View Fragment
        menuFragment = new WordListFragment();
        // The word list fragment fills the menu_frame container inflated into the sliding menu
        // just above; a recreated screen gets it back from its saved state instead.
        if(savedInstanceState == null) this.getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.menu_frame, menuFragment)
        .commit();
        
        // Without extras, wordId stays "1" and categoryId stays null, and both are still used for
        // the lookups below.
        extras = this.getIntent().getExtras(); 
        if(null != extras){ 
            wordId = extras.getString("word_detail_id");  
            categoryId = extras.getString("daily_cat_id");
            if(extras.containsKey("daily_intent_from")){
            	intentSource = extras.getInt("daily_intent_from",0);
            }       
            if(intentSource == 1){
            	titleView.setText("Main");
            }else{
            	titleView.setText(extras.getString("daily_chapter_title"));
            }
        }
        // currentIndex becomes the position of the launching word in the category's id list.
        wordIds = appContext.db.getWordIds(categoryId);
        currentIndex = wordIds.indexOf(wordId);
        
        //Set up the ViewPager with the sections adapter.  
        pagerAdapter = new WordPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // The page listener loads any other word when setCurrentItem moves there.
        if(currentIndex == 0) loadCurrentWord();
        pager.setCurrentItem(currentIndex);

        // Registered here and unregistered in onDestroy; its broadcasts drive automatic card
        // switching.
        voiceReceiver = new VoiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garrirex.voiceplay.broadcast");
		registerReceiver(voiceReceiver, filter);
  
		//load ads
		long firstUseDate = Long.valueOf(prefs.getString("device_use_time"));
		long date = System.currentTimeMillis();
      	// Ads load only when more than 345600000 ms (four days) have passed since the stored
      	// first-use time and the app is not unlocked. Otherwise adView stays null, which is why
      	// the lifecycle methods check it.
      	if((date - firstUseDate > 345600000L && !ApplicationContext.isUnlocked(prefs))){
      		adView = (AdView) findViewById(R.id.adView);
      		adView.setVisibility(View.VISIBLE);
     	    adView.loadAd(new AdRequest.Builder().build());
      	}
    }
	
	/**
	 * Category id from the launching intent; null when the intent carried no extras.
	 */
	public final String getCategoryId(){
		return this.categoryId;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		if(adView != null) adView.resume();
		// onResume runs after the recognizer's result is delivered, so clearing the flag here lets
		// auto switching work again after recognition or a cancel.
		isRecording = false;
		// Settings are re-read on each resume so changes made in PrefsSettings apply on return.
		autoPlayAudio = prefs.getBoolean("auto_play_audio");
		autoSwitchCard = prefs.getBoolean("auto_switch_card");
        //load background
        File file = new File(StorageDirs.getAppDir(this, "BokayChinese").getAbsoluteFile()
      		  + File.separator+ CustomImageView.BACKGROUND_FILE_NAME);
   	  // A saved background image in the app directory takes precedence; otherwise a landscape or
   	  // portrait drawable is picked by comparing the display's width and height.
   	  if(file.exists()){  
   		  // setBackground exists from API 16 (Jelly Bean); older releases use
   		  // setBackgroundDrawable.
   		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
   			  navLayout.setBackground(new BitmapDrawable(getResources(), file.getAbsolutePath()));
			}else{
				navLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), file.getAbsolutePath()));
			}
   	  }else{
   		  DisplayMetrics dm = new DisplayMetrics();
   	      getWindowManager().getDefaultDisplay().getMetrics(dm);
   	      if (dm.widthPixels > dm.heightPixels) {
   	    	  navLayout.setBackgroundResource(R.drawable.imageh);
   	      } else {
   	    	  navLayout.setBackgroundResource(R.drawable.images);
   	      }
   	  }
		 displayMode = prefs.getLanguageMode();
		}
	
	public final void loadCurrentWord(){
        // Reloads the sentence from the database on each call. currentText is stored unconverted,
        // and conversion happens only when the speech prompt is built.
        wordId = wordIds.get(currentIndex);
        currentSentence = appContext.db.getSentence(wordId);
        currentText = currentSentence.text;
		currentEnglish = currentSentence.english;
		currentPinyin = currentSentence.pinyin;
		voiceName = currentSentence.voice;
		rating = currentSentence.level;
        if(autoPlayAudio){          
        	this.playVoice(voiceName);
        }
	}
	
	@Override
	protected void onPause() {
		if(adView != null) adView.pause();
		super.onPause();
	}
	
	 @Override
	 protected void onDestroy() {
		 if(adView != null) adView.destroy();
		 if(voiceReceiver != null) unregisterReceiver(voiceReceiver);
		 super.onDestroy();
	 }
	
	@Override
    protected void onNewIntent(Intent intent) {
		setIntent(intent);
        super.onNewIntent(intent);
        
    }
	
	/**
	 * Groups one page's views while instantiateItem fills them; it is not kept afterward.
	 */
	private static final class PagerViewHolder {
		TextView zhText;
		TextView enText;
		TextView pinyin;
		RatingBar levelBar;
		Button shareButton;
		Button favoriteButton;
	}
	
	/**
	 * Any value other than 1 counts as not favorite.
	 */
	private static void setFavoriteIcon(int fav,View favorite) {
		if (fav==1) {
			favorite.setBackgroundResource(R.drawable.ic_fav);
		} else{
			favorite.setBackgroundResource(R.drawable.ic_favorite);
		}
	};
	
	 /**
	 * An adapter for a fragment page of word detailed info.
	 */
	private final class WordPagerAdapter extends PagerAdapter {
		
		/**
		 * These fields belong to the adapter and shadow the activity's fields of the same names;
		 * they hold only the page being built.
		 */
		private LayoutInflater inflater;
		private String currentId;
		private String currentText;
		private SentenceProfile currentProfile;
		private String currentEnglish;

		public WordPagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return wordIds.size();
		}

		/**
		 * Determines whether a page View is associated with a specific key object as returned by instantiateItem(ViewGroup, int).
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		/**
		 * Remove a page for the given position. 
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i("WordView","destroyItem position="+position);
			((ViewPager) container).removeView((ViewGroup) object);
		}

		/**
		 * get the view
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {		
			// Each page reads its sentence straight from the database by position, independent of
			// loadCurrentWord.
			PagerViewHolder holder = new PagerViewHolder();
			View view = inflater.inflate(R.layout.word_detail_item, null);

			holder.zhText = ((TextView) view.findViewById(R.id.flashcard_zhText1));
			holder.enText = ((TextView) view.findViewById(R.id.flashcard_enText1));
			holder.pinyin = ((TextView) view.findViewById(R.id.flashcard_pinyin1));
			holder.levelBar = ((RatingBar) view.findViewById(R.id.flashcard_level1));
			holder.shareButton = ((Button) view.findViewById(R.id.content_share_word));
			// The share and favorite buttons on every page route to the activity's onClick, which
			// tells them apart by view id and reads their data from keyed tags.
			holder.shareButton.setOnClickListener(WordDetailView.this);
			holder.favoriteButton = ((Button) view.findViewById(R.id.action_favorite));
			holder.favoriteButton.setOnClickListener(WordDetailView.this);
			
			currentId = wordIds.get(position);
			currentProfile = appContext.db.getSentence(currentId);
            currentText = currentProfile.text;
			// Only the shown text is converted in mode 2; the English and pinyin are shown as
			// stored.
			if (displayMode == 2) {
				currentText = TextTransform.convert(currentText);
			}
			currentEnglish = currentProfile.english;
            holder.zhText.setText(currentText);
			holder.enText.setText(currentEnglish);
			holder.pinyin.setText(currentProfile.pinyin);
			holder.levelBar.setRating(currentProfile.level);
			setFavoriteIcon(currentProfile.favorite, holder.favoriteButton);	
			// The favorite value is kept under the R.id.action_favorite key so onClick can flip it
			// without a database read.
			holder.favoriteButton.setTag(R.id.action_favorite, currentProfile.favorite);
			// The position tag lets onActivityResult find this page with
			// findViewWithTag(currentIndex) to update its rating bar; Integer equality makes the
			// autoboxed index match.
			view.setTag(Integer.valueOf(position));

			// The shared text is the English line, then the possibly converted text, then a store
			// page address whose id comes from the "spokenchinese" preference.
			currentText = currentEnglish + "\n" + currentText;
			currentText = currentText + " \n \n http://play.google.com/store/apps/details?id=" + prefs.getString("spokenchinese");
			holder.shareButton.setTag(R.id.content_share_word, currentText);
			// Add the newly created View to the ViewPager.
			container.addView(view);
			return view;
		}

	}


	@Override
	public void onBackPressed() {
		// Back goes to the sliding menu first; the activity is left only when isMenuShowing() reports false.
		if(slidingMenu != null && slidingMenu.isMenuShowing()){
			slidingMenu.showContent();
		}else{
		super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // The menu key toggles the sliding menu and is consumed even when no menu exists; other
        // keys get the default handling.
        switch(keyCode){
	        case KeyEvent.KEYCODE_MENU:
	        	if(slidingMenu != null){
	        		if(slidingMenu.isMenuShowing()){
	        			slidingMenu.showContent();
	        		}else{
	        			slidingMenu.showMenu();
	        		}
	        	}
	            return true;
	        default:
	            return super.onKeyDown(keyCode, event);
        }
	}
	
	@Override
	public void onClick(View view) {

	     switch(view.getId()){
	     case R.id.action_title_icon:
	    	 // Only when the screen was opened with intentSource 1 is SpeakLanguagePinned started,
	    	 // with no history, before this screen finishes; otherwise the screen just finishes.
	    	 if(intentSource == 1){
					Intent intent = new Intent(this,SpeakLanguagePinned.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent); 
	    	 }
	    	 this.finish();
	    	 break;
	     case R.id.action_menu:
	    	 Intent prefsActivity = new Intent(WordDetailView.this,PrefsSettings.class);           
	    	 WordDetailView.this.startActivity(prefsActivity); 
	    	break;
	     case R.id.action_favorite:
   		   Animation a;
   		   try{
   		    // The tag value set in instantiateItem is flipped between 0 and 1, then the icon and
   		    // the database row for wordId are updated and the matching animation plays. Any
   		    // exception, such as a missing tag, silently skips the whole toggle.
   		    int isFav = Integer.valueOf(view.getTag(R.id.action_favorite).toString());
   		    if(isFav == 1){
   		    	isFav = 0;
   		    	a = AnimationUtils.loadAnimation(this, R.anim.favorite_off); 	
   		    }else{
   		    	isFav = 1;
   		    	a = AnimationUtils.loadAnimation(this, R.anim.favorite_on);
   		    }
   		    view.setTag(R.id.action_favorite,isFav);
   		    setFavoriteIcon(isFav, view);
   		    ContentValues cv = new ContentValues();
   		    cv.put("favorite", isFav);
   		 appContext.db.updateSentence(cv, wordId);
			view.startAnimation(a);
 		   }catch(Exception e){}
	       break;
	     case R.id.flashcard_voice_play:
	    	 this.playVoice(voiceName);
	    	 break;
	     case R.id.flashcard_rate_level:
	         // check to see if the speech recognition service is present
	    	  if(prefs.isNetworkAvailable()){ 
	    		 try {
	     	     // start the speech recognition activity
	     		 isRecording = true;
	     			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	     			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINA.toString());
	     			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	     					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	     			// The prompt shows the text, converted in mode 2, above its pinyin; request
	     			// code 0 is what onActivityResult checks for.
	     			String prompt = currentText;
	     			if(displayMode == 2){
	     				prompt =  TextTransform.convert(prompt);
	     				
	     			}
	     			prompt = prompt + "\n" + currentPinyin;
	    		 	intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
	    		 	startActivityForResult(intent, 0); 		 	   		 	 
	    	     } catch (ActivityNotFoundException ex) {
	    	     // Without a recognizer activity, a store page for a voice search app is opened;
	    	     // if that also fails, nothing happens.
	    	     Intent goToMarket = null;
	    	     goToMarket = new Intent(Intent.ACTION_VIEW,
	    	     Uri.parse("https://market.android.com/details?id=com.google.android.voicesearch"));
	    	     try {
	    	         startActivity(goToMarket);
	    	     } catch (Exception e) {	  	         
	    	     }
	    	     }
	    	  }else{    
	    		 ArrayList<Integer> keys = new ArrayList<Integer>();
	    		 keys.add(0, 0);
	    		 keys.add(1);
	    		 keys.add(99);
	    		 OptionsDialog d =new OptionsDialog(this,getResources().getString(R.string.app_check_the_network_set), keys);
	    		 d.show();    		    			  	
	    	  } 
	    	 break;
	     case R.id.content_share_word:   
	    	 // The tag holds the text built in instantiateItem. An empty one skips sharing, and
	    	 // any exception while starting the chooser is dropped.
	    	 String content = view.getTag(R.id.content_share_word).toString();
			try{
				if(!TextUtils.isEmpty(content)){
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					share.putExtra(Intent.EXTRA_TEXT, content);
					startActivity(Intent.createChooser(share, "Please select the application for sharing."));
					Toast.makeText(this,R.string.app_sentence_copy, Toast.LENGTH_SHORT).show();
		    	 }
			}catch(Exception e){
			}
	    	   
	    	break;
	     default:
	    	 break;
	     }

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results of the request launched with code 0 that come back with RESULT_OK are
		// scored.
		if (requestCode == 0 & resultCode == RESULT_OK) {
			ArrayList<String> thingsYouSaid = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			float score = 0.0f, maxRate = 0.0f;
			String sid;
			// Punctuation is removed from currentText itself, so the field keeps the stripped text
			// after scoring.
			currentText = currentText.replaceAll("[，。！？、：（）():;,.!-]", "");

			for (int i = 0; i < thingsYouSaid.size(); i++) {
				Log.i("WordView","--="+thingsYouSaid.get(i));
				sid = thingsYouSaid.get(i);
			// Each candidate scores its count of same-position matching characters divided by the
			// longer of the two lengths, and the best candidate wins. For example, 你好吗 said
			// against 你好 gives 2 / 3 ≈ 0.67.
			score = (float) (1.0 * countMatchingChars(sid, currentText)
					/ Math.max(sid.length(), currentText.length()));
				if (score > maxRate)
					maxRate = score;
			}

			// The best match 0..1 becomes a stored level of 0.5..5.5. A match of 0.6 gives (0.1 +
			// 0.6) * 5 = 3.5, which plays mid; 1.0 gives 5.5 and plays high; 0.4 gives 2.5 and
			// plays low.
			score = (float) ((0.1 + maxRate) * 5);
			ContentValues values = new ContentValues();
			String speakerName="low";
			values.put("level", score);
			appContext.db.updateSentence(values, wordId);
			if(score > 4.5){
				speakerName="high";
			}else if(score > 3){
				speakerName="mid";
			}
			// The grade name is played as a voice through the same PLAY request as the word audio.
			this.playVoice(speakerName);
			// Finds the visible page by its position tag; if no page is found, only the database
			// value changes.
			currentItemView = pager.findViewWithTag(currentIndex);
			if (null != currentItemView) {
				ratingBar = (RatingBar) (currentItemView.findViewById(R.id.flashcard_level1));
				ratingBar.setRating(score);
			}
		}

	}

	/**
	 * Characters are compared only at equal positions, so a shifted match counts nothing: 好吗
	 * against 你好吗 gives 0. An empty or null first string gives 0.
	 */
	private static int countMatchingChars(String str1, String str2) {
		int count = 0;
		if (!TextUtils.isEmpty(str1)) {
			int minLength = Math.min(str1.length(), str2.length());
			for(int i=0;i<minLength;i++){
				if(str1.charAt(i) == str2.charAt(i)){
					count++;
				}
			}
		}
		return count;
	}
	
	
	/**
	 * Shared by auto-play, the play button and speech feedback; MusicService receives the name as
	 * the voice_name extra with the PLAY action.
	 */
	private void playVoice(String voiceName){
		Intent i = new Intent();
		i.setClass(this, MusicService.class);
		i.setAction("com.garrirex.learn.language.chinese.musicplayer.action.PLAY");
		i.putExtra("voice_name",  voiceName);
		startService(i);
	}

	@Override
	public final void onWordSelected(String wid) {
		if(slidingMenu != null && slidingMenu.isMenuShowing()){
			slidingMenu.showContent();
		}
		currentIndex = wordIds.indexOf(wid);
		pager.setCurrentItem(currentIndex);
	}
	
	/**
	 * Receives the com.garrirex.voiceplay.broadcast action registered in onCreate.
	 */
	final class VoiceReceiver extends BroadcastReceiver{      
        @Override
        public final void onReceive(Context context, Intent intent) {
       	// Advances only when auto switching is on, no recognition is running, the current word is
       	// not the last and isMenuShowing() reports false.
       	if(autoSwitchCard && !isRecording){
       		// Moves to the next card 600 ms later, without holding up the main thread meanwhile.
       		pager.postDelayed(new Runnable() {
       			@Override
       			public void run() {
       				// Checked when the delayed task runs, so opening the menu or reaching the last
       				// page during the 600 ms wait stops the move.
       				if(currentIndex < wordIds.size() - 1 && !slidingMenu.isMenuShowing()){
       					currentIndex += 1;
       					pager.setCurrentItem(currentIndex);
       				}
       			}
       		}, 600);
        } 
        }
    }

}
