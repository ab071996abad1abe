/*
 * Launcher screen: CategoryListFragment fills the content, and MenuFragment sits in a SlidingMenu
 * behind it. Both fragments report back through the listener interfaces this activity implements.
 * A lesson choice starts DailyChapter; a menu choice starts another screen or a store page. The
 * menu key toggles the side menu, and back closes the menu before it leaves the screen.
 */
package com.garrirex.learn.language;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppPrefs;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The main screen: the category list, with the side menu in its sliding menu.
 */
public class SpeakLanguagePinned extends FragmentActivity implements
		CategoryListFragment.OnSubcategorySelectedListener, MenuFragment.OnMenuItemSelectedListener {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android refuses window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinned_content);

		// The menu starts hidden; LauncherTest checks that the dictionary tab shows only after the
		// menu key.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.k();
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.j();
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(R.layout.menu_frame);

		// A recreated screen gets its fragments back from the saved state.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.pinned_content, new CategoryListFragment()).add(R.id.menu_frame, new MenuFragment()).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu();
			}
			// The key is consumed, so the default menu key handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; the activity finishes only when the menu is already
		// shut.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void onSubcategorySelected(String lessonId, String title) {
		Intent intent = new Intent(this, DailyChapter.class);
		// DailyChapter reads these two extras; LauncherTest expects 203 and Weather for group 1,
		// child 2.
		intent.putExtra("daily_cat_id", lessonId);
		intent.putExtra("daily_chapter_title", title);
		startActivity(intent);
	}

	/** Type 0 is the search box, 1 a main tab ("1", "2", "4", or null for the dictionary), 2 another app. */
	@Override
	public final void onMenuItemSelected(int type, String key) {
		// The menu is closed first, so it is shut whenever the user comes back to this screen.
		slidingMenu.showContent();
		// For type 2, the key names a preference whose value, seeded by ApplicationContext, is the
		// other app's package id, appended to the store page address.
		if (type == 2) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					"http://play.google.com/store/apps/details?id=" + new AppPrefs(this).getString(key))));
		} else if (type == 0 || "1".equals(key)) {
			startActivity(new Intent(this, TranslationActivity.class));
		} else if ("2".equals(key)) {
			startActivity(new Intent(this, StarredActivity.class));
		} else if ("4".equals(key)) {
			startActivity(new Intent(this, PrefsSettings.class));
		}
	}
}
