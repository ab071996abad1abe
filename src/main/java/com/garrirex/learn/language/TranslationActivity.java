/*
 * Runs a two-pane translation screen that sends either pane's text to a remote translation
 * endpoint and can speak either pane aloud. A search press builds a query from the pane's text and
 * the saved source and target language indexes. TranslateThread performs the GET off the UI thread
 * and posts the reply to the handler, which parses it and fills the opposite pane. A voice press
 * builds a speech URL that PlayAudioThread hands to the synchronized playAudio; the shared
 * MediaPlayer prepares asynchronously, then onPrepared starts it and onError releases it. The
 * progress dialog is shown after each background task starts and is dismissed by the handler,
 * onPrepared or onError.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.library.View.OptionsDialog;
import com.garrirex.library.util.HttpRequestException;
import com.garrirex.library.util.HttpUtil;
import com.garrirex.library.util.LogUtil;
import com.garrirex.util.AppPrefs;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.LanguagePopup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TranslationActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
		LanguagePopup.LanguageSelectedListener {
	private LinearLayout titleLayout;
	private ImageView beforeSearchButton;
	private ImageView afterSearchButton;
	private ImageView beforeClearButton;
	private ImageView afterClearButton;
	private ImageView beforeCopyButton;
	private ImageView afterCopyButton;
	private ImageView beforeVoiceButton;
	private ImageView afterVoiceButton;
	private TextView fromLangText;
	private TextView toLangText;
	private TextView fromLangButton;
	private TextView toLangButton;
	private EditText beforeEditText;
	private EditText afterEditText;
	private LinearLayout fromLangLayout;
	private LinearLayout toLangLayout;
	private ImageButton exchangeButton;
	/**
	 * Created lazily by playAudio and reused through reset; releasePlayer sets it back to null so
	 * the next playback builds and wires a fresh player.
	 */
	private MediaPlayer player = null;
	/**
	 * Query part rebuilt on the UI thread for every search or speak request; the threads receive
	 * their own finished URL string, so later rebuilding does not change a request already
	 * started.
	 */
	private StringBuilder url;
	/**
	 * Text of the last search, also sent as the label of the no-result tracking event.
	 */
	private String translateStr;
	private ProgressDialog progressDialog;
	/**
	 * Written by TranslateThread just before the request and read by the handler to report elapsed
	 * milliseconds with each tracking event.
	 */
	private long startTime = 0L;
	private AppPrefs prefs;
	private LanguagePopup languagePopup; // Language selection popup
	private String logTag = "speakResponse";
	/**
	 * The same index selects both the label from showableLanguages and the code from
	 * languageCodes, so one value drives what the user sees and what is sent.
	 */
	private int fromLanguageIndex = 0;
	private int toLanguageIndex = 0;

	/**
	 * Counts presses of either search button since onCreate, including offline presses and presses
	 * with empty text.
	 */
	private int searchCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 去除默认标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_edit);
		// 设置音量键作为调节音量响度
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Get Preferences
		prefs = new AppPrefs(this);
		// These stored values are used directly as array indexes below, so they must lie within
		// the range of the language arrays.
		fromLanguageIndex = prefs.getInt("trnas_lang_from_index");
		toLanguageIndex = prefs.getInt("trnas_lang_to_index");

		titleLayout = (LinearLayout) findViewById(R.id.action_title_icon);
		titleLayout.setOnClickListener(this);

		beforeSearchButton = (ImageView) findViewById(R.id.trans_before_search_button);
		beforeSearchButton.setOnClickListener(this);

		// language text on left&right
		fromLangText = (TextView) findViewById(R.id.trans_before_language_tv);
		fromLangText.setText(ApplicationContext.showableLanguages[fromLanguageIndex]);
		fromLangButton = (TextView) findViewById(R.id.btn_langExchangeFromButton);
		fromLangButton.setText(ApplicationContext.showableLanguages[fromLanguageIndex]);

		beforeEditText = (EditText) findViewById(R.id.note_edit_view);
		beforeClearButton = (ImageView) findViewById(R.id.trans_before_clear_button);
		beforeClearButton.setOnClickListener(this);
		beforeCopyButton = (ImageView) findViewById(R.id.trans_before_copy_button);
		beforeCopyButton.setOnClickListener(this);

		fromLangLayout = (LinearLayout) findViewById(R.id.btn_langExchangeFromLayout);
		fromLangLayout.setOnClickListener(this);

		afterSearchButton = (ImageView) findViewById(R.id.trans_after_search_button);
		afterSearchButton.setOnClickListener(this);

		// language text on left&right
		toLangText = (TextView) findViewById(R.id.trans_after_language_tv);
		toLangText.setText(ApplicationContext.showableLanguages[toLanguageIndex]);
		toLangButton = (TextView) findViewById(R.id.btn_langExchangeToButton);
		toLangButton.setText(ApplicationContext.showableLanguages[toLanguageIndex]);

		afterEditText = (EditText) findViewById(R.id.note_edit_trans_view);
		afterClearButton = (ImageView) findViewById(R.id.trans_after_clear_button);
		afterClearButton.setOnClickListener(this);
		afterCopyButton = (ImageView) findViewById(R.id.trans_after_copy_button);
		afterCopyButton.setOnClickListener(this);

		toLangLayout = (LinearLayout) findViewById(R.id.btn_langExchangeToLayout);
		toLangLayout.setOnClickListener(this);

		beforeVoiceButton = (ImageView) findViewById(R.id.trans_before_voice_button);
		beforeVoiceButton.setOnClickListener(this);
		afterVoiceButton = (ImageView) findViewById(R.id.trans_after_voice_button);
		afterVoiceButton.setOnClickListener(this);
		// "Detect language" at index 0 cannot be spoken, the same rule as on language selection.
		beforeVoiceButton.setEnabled(fromLanguageIndex != 0);

		exchangeButton = (ImageButton) findViewById(R.id.btn_langExchange);
		exchangeButton.setOnClickListener(this);

		// One dialog serves every request; being cancelable lets the user close it, but the
		// background work still runs and its reply is still applied.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wating));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);

		searchCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Created during field initialisation on the UI thread, so the no-argument constructor binds
	 * it to that thread's looper and the pane updates below run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 1:
				// arg1 carries the id of the pressed search button and obj the raw reply; the
				// failure path in TranslateThread sends an empty string, which takes the empty
				// branch.
				String response = String.valueOf(msg.obj);
				int buttonId = msg.arg1;
				try {
					dismissProgress();
					if (TextUtils.isEmpty(response)) {
						Toast.makeText(TranslationActivity.this, R.string.translate_failed_notice, Toast.LENGTH_SHORT)
								.show();
						ApplicationContext.trackEvent("Translation", "Translation no result", translateStr,
								System.currentTimeMillis() - startTime);
					} else {
						try {
							// Applies the same index-0 rule as onCreate and onLanguageSelected
							// after each reply.
							if (fromLanguageIndex == 0) {
								beforeVoiceButton.setEnabled(false);
							} else {
								beforeVoiceButton.setEnabled(true);
							}

							// Only the first string of the first inner array of the first element
							// is used; a reply shaped like [[["Hola","Hello"]]] yields "Hola".
							JSONArray jsonArray = new JSONArray(response);
							JSONArray contentArray = jsonArray.getJSONArray(0);
							JSONArray childArray = contentArray.getJSONArray(0);
							String resultString = childArray.getString(0);
							// The result always goes to the pane opposite the one that supplied
							// the text.
							if (buttonId == R.id.trans_before_search_button) {
								afterEditText.setText(resultString);
							} else {
								beforeEditText.setText(resultString);
							}
							ApplicationContext.trackEvent("Translation", "Translation results and time", resultString,
									System.currentTimeMillis() - startTime);
						} catch (JSONException e) {
							e.printStackTrace();
							ApplicationContext.trackEvent("Translation", "JSonException", response,
									System.currentTimeMillis() - startTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Dispatches every clickable control registered in onCreate by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.action_title_icon:
			finish();
			break;
			/* start change language start */
		case R.id.btn_langExchangeFromLayout:
			showLanguagePopup(v, 1);
			break;
		case R.id.btn_langExchange:
			// While the source is index 0 the swap does nothing, so this button never moves index
			// 0 into the target slot.
			if (fromLanguageIndex == 0) {
				break;
			}
			int tempIndex = fromLanguageIndex;
			fromLanguageIndex = toLanguageIndex;
			toLanguageIndex = tempIndex;
			// Both indexes are saved after every swap, so the new order survives a restart.
			prefs.putString("trnas_lang_from_index", String.valueOf(fromLanguageIndex));
			prefs.putString("trnas_lang_to_index", String.valueOf(toLanguageIndex));
			fromLangButton.setText(ApplicationContext.showableLanguages[fromLanguageIndex]);
			fromLangText.setText(ApplicationContext.showableLanguages[fromLanguageIndex]);
			toLangButton.setText(ApplicationContext.showableLanguages[toLanguageIndex]);
			toLangText.setText(ApplicationContext.showableLanguages[toLanguageIndex]);
			break;
		case R.id.btn_langExchangeToLayout:
			showLanguagePopup(v, 2);
			break;
			/* end change language end */
		case R.id.trans_before_copy_button:
		case R.id.trans_after_copy_button:
			// Either pane's current text is copied as is; an empty pane puts empty text on the
			// clipboard and still shows the notice.
			String copyStr = "";
			if (id == R.id.trans_before_copy_button) {
				copyStr = beforeEditText.getText().toString();
			} else {
				copyStr = afterEditText.getText().toString();
			}
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			SpannableStringBuilder builder = new SpannableStringBuilder(copyStr);
			clip.setText(builder);
			Toast.makeText(TranslationActivity.this, R.string.translate_copy_notice, Toast.LENGTH_SHORT).show();
			break;
		case R.id.trans_before_voice_button:
			// Speaks the source pane in the source language; the network check runs before any URL
			// is built.
			if (prefs.isNetworkAvailable()) {
				ApplicationContext.trackEvent("ui_action", "button_press", "Translation Play Voice Before", 0L);
				speakText("&tl=" + ApplicationContext.languageCodes[fromLanguageIndex], beforeEditText.getText().toString());
			} else {
				showNetworkError();
			}
			break;
		case R.id.trans_before_search_button:
		case R.id.trans_after_search_button:
			searchCount += 1;
			if (prefs.isNetworkAvailable()) {
				if (id == R.id.trans_before_search_button) {
					translateStr = beforeEditText.getText().toString();
				} else {
					translateStr = afterEditText.getText().toString();
				}
				LogUtil.debug(logTag, "translateStr=" + translateStr);
				// Trimming rejects input made only of spaces as well as empty input.
				if (TextUtils.isEmpty(translateStr.trim())) {
					Toast.makeText(TranslationActivity.this, R.string.translate_empty_notice, Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Fixed parameters go first, then the language pair, the encodings, and
						// finally the encoded text after q=.
						url = new StringBuilder("&sc=1&hl=en&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=t&dt=at");
						// The before button translates source to target; the after button swaps
						// the codes so the target pane can act as the source.
						if (id == R.id.trans_before_search_button) {
							url.append("&sl=" + ApplicationContext.languageCodes[fromLanguageIndex]);
							url.append("&tl=" + ApplicationContext.languageCodes[toLanguageIndex]);
						} else {
							url.append("&sl=" + ApplicationContext.languageCodes[toLanguageIndex]);
							url.append("&tl=" + ApplicationContext.languageCodes[fromLanguageIndex]);
						}
						url.append("&ie=UTF-8&oe=UTF-8&ssel=3&tsel=4");
						url.append("&q=");
						StringBuilder result = new StringBuilder();
						String keyword = "";
						// Splits on single spaces, URL-encodes each piece as UTF-8 and joins them
						// with "+"; "good  day" splits into "good", "" and "day" and becomes
						// "good++day".
						String[] keywordArr = translateStr.split(" ");
						for (int i = 0; i < keywordArr.length; i++) {
							keyword = keywordArr[i];
							result = result.append(URLEncoder.encode(keyword, "UTF-8"));
							if (i != keywordArr.length - 1) {
								result = result.append("+");
							}
						}
						url.append(result);
						// Use the configured URL if present, otherwise the default one
						String translateUrl = prefs.getString("url_translate");
						if (TextUtils.isEmpty(translateUrl)) {
							translateUrl = "https://translate.%1$s/translate_a/single?client=t";
						}
						// The placeholder is filled with what AppPrefs.getDomain returns for the
						// country code, and the button id travels with the thread so the handler
						// knows which pane to fill.
						new TranslateThread(
								String.format(translateUrl,
										AppPrefs.getDomain(getCountryCode()))
										+ url, id).start();
						progressDialog.show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				showNetworkError();
			}
			// The keyboard is hidden on every search press, even when nothing is sent.
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.trans_before_clear_button:
			beforeEditText.setText("");
			break;
		case R.id.trans_after_voice_button:
			if (prefs.isNetworkAvailable()) {
				ApplicationContext.trackEvent("ui_action", "button_press", "Translation Play Voice After", 0L);
				speakText("&tl=" + ApplicationContext.languageCodes[toLanguageIndex], afterEditText.getText().toString());
			} else {
				showNetworkError();
			}
			break;
		case R.id.trans_after_clear_button:
			afterEditText.setText("");
			break;
		}
	}

	/**
	 * The popup is built once and reused; _position is 1 for the source side and 2 for the target
	 * side and comes back as the flag in onLanguageSelected.
	 */
	private void showLanguagePopup(View parent, int _position) {
		if (languagePopup == null) {
			languagePopup = new LanguagePopup(TranslationActivity.this, this);
		}
		languagePopup.show(parent, _position);
	}

	/**
	 * Show network error tip
	 */
	private void showNetworkError() {
		// A new OptionsDialog is built on each call with this fixed list.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(0, 0);
		list.add(1);
		list.add(99);
		new OptionsDialog(TranslationActivity.this, getResources().getString(R.string.app_check_the_network_set),
				list).show();
	}

	/**
	 * paramTlStr already holds "&tl=" plus the language code; the text is encoded the same way as
	 * in the search path.
	 */
	private void speakText(String paramTlStr, String voiceStr) {
		LogUtil.debug(logTag, "voiceStr=" + voiceStr);
		if (TextUtils.isEmpty(voiceStr.trim())) {
			Toast.makeText(TranslationActivity.this, R.string.translate_empty_notice, Toast.LENGTH_SHORT).show();
		} else {
			try {
				url = new StringBuilder(paramTlStr);
				url = url.append("&q=");
				StringBuilder result = new StringBuilder();
				String keyword = "";
				String[] keywordArr = voiceStr.split(" ");
				for (int i = 0; i < keywordArr.length; i++) {
					keyword = keywordArr[i];
					result = result.append(URLEncoder.encode(keyword, "UTF-8"));
					if (i != keywordArr.length - 1) {
						result = result.append("+");
					}
				}
				url = url.append(result);
				// Use the configured URL if present, otherwise the default one
				String ttsUrl = prefs.getString("url_tts");
				if (TextUtils.isEmpty(ttsUrl)) {
					ttsUrl = "https://translate.%1$s/translate_tts?ie=UTF-8&client=t";
				}
				// Uses the same placeholder rule as the translation URL, with the speech URL taken
				// from preferences or the default.
				new PlayAudioThread(String.format(ttsUrl,
						AppPrefs.getDomain(getCountryCode())) + url).start();
				progressDialog.show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a PlayAudioThread; synchronized so two threads never set up the shared player at
	 * once. The first call creates the player and registers this activity as its listener, and
	 * later calls reset it to idle so setDataSource is accepted again.
	 */
	final synchronized void playAudio(String manualUrl) {
		LogUtil.debug(logTag, "play voice manualUrl=" + manualUrl);
		if (manualUrl != null) {
			try {
				if (player == null) {
					player = new MediaPlayer();
					player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
					player.setOnPreparedListener(this);
					player.setOnCompletionListener(this);
					player.setOnErrorListener(this);
				} else {
					player.reset();
				}
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(manualUrl);
				// Returns at once; playback begins in onPrepared, or onError runs if preparation
				// fails.
				player.prepareAsync();
			} catch (IOException e) {
				LogUtil.error("MusicService", "IOException playing next song: " + e.getMessage());
				e.printStackTrace();
				// Failures here happen off the UI thread, so onError is posted to the UI thread,
				// where it closes the dialog, shows a toast and releases the player.
				runOnUiThread(() -> onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
			} catch (IllegalStateException e) {
				LogUtil.error("MusicService", "IOException playing next song: " + e.getMessage());
				e.printStackTrace();
				runOnUiThread(() -> onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
			}
		}
	}

	/**
	 * Only moves the playAudio call off the UI thread, since setDataSource with a URL can block.
	 */
	private final class PlayAudioThread extends Thread {
		String url;

		PlayAudioThread(String url) {
			this.url = url;
		}

		@Override
		public final void run() {
			super.run();
			playAudio(url);
		}
	}

	/**
	 * Performs the blocking HTTP request off the UI thread and reports back only through the
	 * handler.
	 */
	private final class TranslateThread extends Thread {
		String url;
		int buttonId;

		TranslateThread(String param, int buttonId) {
			this.url = param;
			this.buttonId = buttonId;
		}

		@Override
		public final void run() {
			super.run();
			try {
				startTime = System.currentTimeMillis();
				LogUtil.debug(logTag, "url=" + url);
				String response = HttpUtil.request(url, "GET");
				LogUtil.debug(logTag, "response=" + response);
				// Sends what 1 with the button id in arg1 and the reply in obj, the fields the
				// handler reads.
				handler.sendMessage(handler.obtainMessage(1, buttonId, 0, response));
			} catch (IllegalStateException e) {
				LogUtil.debug(logTag, "IOException e=" + e);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				// An empty reply makes the handler close the progress dialog and show the failure notice.
				handler.sendMessage(handler.obtainMessage(1, buttonId, 0, ""));
			}
		}
	}

	/**
	 * Reset before release leaves the player idle first; nulling the field makes playAudio build a
	 * new one next time.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		dismissProgress();
		Toast.makeText(getApplicationContext(), "Audio Play Failed,Please check the network!", Toast.LENGTH_SHORT)
				.show();
		LogUtil.error(logTag, "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));
		releasePlayer();
		return true;
	}

	/**
	 * Right after preparation the player is normally not playing, so the start branch is the usual
	 * path.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		dismissProgress();

		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
	}

	/**
	 * Checks isShowing so every path may call it whether or not the dialog is open.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The player is kept after playback for reuse and is released only in onError or onDestroy.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Frees the player so no audio or wake lock outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	/**
	 * Flag 1 updates the source side; any other flag updates the target side.
	 */
	@Override
	public final void onLanguageSelected(int flag, int position) {
		if (flag == 1) {
			fromLanguageIndex = position;
			if (fromLanguageIndex == 0) {
				beforeVoiceButton.setEnabled(false);
			} else {
				beforeVoiceButton.setEnabled(true);
			}
			// Each side's index is saved as soon as it is chosen, so the choice survives a
			// restart.
			prefs.putString("trnas_lang_from_index", String.valueOf(fromLanguageIndex));

			fromLangButton.setText(ApplicationContext.showableLanguages[fromLanguageIndex]);
			fromLangText.setText(ApplicationContext.showableLanguages[fromLanguageIndex]);
		} else {
			toLanguageIndex = position;
			prefs.putString("trnas_lang_to_index", String.valueOf(toLanguageIndex));

			toLangButton.setText(ApplicationContext.showableLanguages[toLanguageIndex]);
			toLangText.setText(ApplicationContext.showableLanguages[toLanguageIndex]);
		}
	}

	/**
	 * Get country code from preference, or else from the network or SIM card.
	 * 
	 * @return the country code
	 */
	private String getCountryCode() {
		// Tries the saved preference first, then the network country, then the SIM country; if all
		// are empty the empty value is returned and passed on to getDomain.
		String countrycode = prefs.getString("country_code");
		if (TextUtils.isEmpty(countrycode)) {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			countrycode = manager.getNetworkCountryIso();
			if (TextUtils.isEmpty(countrycode)) {
				countrycode = manager.getSimCountryIso();
			}
		}
		return countrycode;
	}
}
