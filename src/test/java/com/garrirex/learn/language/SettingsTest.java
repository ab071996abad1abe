/*
 * Starts PrefsSettings, checks its preference rows by key and order, then clicks rows of its
 * ListView by position and reads the stored values back through AppPrefs, so the clicked positions
 * rely on that order. The language row goes through the list dialog it opens, and the help row
 * must start HttpWebView with http_url 1. The second test starts HttpWebView directly for each
 * http_url value and checks the asset page it loads and its title.
 */
package com.garrirex.learn.language;

import static com.garrirex.learn.language.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsWriteWhatAppPrefsReadsAndOpenHelp() {
        PrefsSettings s = TestSupport.start(PrefsSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), PrefsSettings.class));
        PreferenceScreen screen = s.getPreferenceScreen();
        // Positions clicked below follow this order: 0 auto play, 1 auto switch, 2 language mode,
        // 3 help.
        String[] keys = {"auto_play_audio", "auto_switch_card", "language_mode", "help", "about"};
        assertEquals(keys.length, screen.getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], screen.getPreference(i).getKey());
        }
        AppPrefs prefs = new AppPrefs(s);
        ListView list = s.getListView();
        // A click toggles the row's check box: auto_switch_card becomes true while
        // auto_play_audio, not clicked yet, stays false.
        list.performItemClick(null, 1, 0);
        assertTrue(prefs.getBoolean("auto_switch_card"));
        assertFalse(prefs.getBoolean("auto_play_audio"));
        list.performItemClick(null, 0, 0);
        assertTrue(prefs.getBoolean("auto_play_audio"));

        // Language mode reads 1 before any choice; picking item 1 of the dialog's list stores 2.
        assertEquals(1, prefs.getLanguageMode());
        list.performItemClick(null, 2, 0);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getListView().performItemClick(null, 1, 0);
        d.dismiss(); // ListPreference posts its dismiss to a window Robolectric never attaches
        idle();
        assertEquals(2, prefs.getLanguageMode());

        list.performItemClick(null, 3, 0);
        Intent help = TestSupport.nextStarted();
        assertEquals(HttpWebView.class.getName(), help.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(1, help.getIntExtra("http_url", 0));
    }

    /**
     * Starts HttpWebView with http_url type, checks that its WebView loaded the asset page file
     * under doc/default and that the title bar shows string title, and returns the activity for
     * further clicks.
     */
    private HttpWebView page(int type, String file, int title) {
        HttpWebView p = TestSupport.start(HttpWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), HttpWebView.class).putExtra("http_url", type));
        assertEquals("file:///android_asset/doc/default/" + file,
                shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(p.getString(title), ((TextView) p.findViewById(R.id.action_title_view)).getText().toString());
        return p;
    }

    @Test
    public void helpAndAboutPagesFromTheirExtra() {
        page(1, "help_info_en.htm", R.string.settings_feedbackui_title);
        HttpWebView about = page(2, "about_info_en.htm", R.string.settings_about);
        // Tapping the title icon is expected to finish the page.
        about.findViewById(R.id.action_title_icon).performClick();
        assertTrue(about.isFinishing());
    }
}
