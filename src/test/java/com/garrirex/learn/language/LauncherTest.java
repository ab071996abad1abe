/*
 * Robolectric tests of the first screen, found through the manifest's launch intent rather than by
 * naming the class. They check the twelve category groups, showing and hiding the side menu,
 * expanding one group at a time, the intents lessons send, and what each side-menu entry starts.
 * The tests run on a 1600dp-high screen configuration.
 */
package com.garrirex.learn.language;

import static com.garrirex.learn.language.TestSupport.idle;
import static com.garrirex.learn.language.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.ui.prefs.PrefsSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LauncherTest {
    private SpeakLanguagePinned launcher;
    private ExpandableListView list;

    @Before
    public void startFromTheManifestLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> type = Class.forName(launch.getComponent().getClassName());
        launcher = (SpeakLanguagePinned) TestSupport.start(type.asSubclass(SpeakLanguagePinned.class), launch);
        list = (ExpandableListView) launcher.findViewById(R.id.myExpandableListView);
    }

    /**
     * Walks the views depth first and collects the text of TextViews that are shown; hidden ones,
     * and text inside hidden parents, are skipped.
     */
    private List<String> shownTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void opensOnTheTwelveGroupsWithTheMenuBehind() {
        List<String> texts = shownTexts(launcher.getWindow().getDecorView(), new ArrayList<String>());
        // This is printed for inspection only; no assertion depends on it.
        System.out.println("First screen: " + texts);
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
        assertTrue(texts.contains("Common phrases") && texts.contains("Emergency"));
        // The dictionary tab lives in the side menu, which stays hidden until the menu key is
        // pressed.
        assertFalse(launcher.findViewById(R.id.main_tab_dict).isShown());

        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(launcher.findViewById(R.id.main_tab_dict).isShown());
        launcher.onBackPressed();
        assertFalse(launcher.findViewById(R.id.main_tab_dict).isShown());
        // Back closes the menu without finishing the launcher.
        assertFalse(launcher.isFinishing());
    }

    private void clickGroup(int group) {
        // A group click needs only its flat position, so the view can be null.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        idle();
    }

    @Test
    public void oneGroupOpensAtATimeAndALessonStartsItsChapter() {
        clickGroup(0);
        assertTrue(list.isGroupExpanded(0));
        // Expanding group 1 collapses group 0, so only one group is open at a time.
        clickGroup(1);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // Group 1, child 2 is lesson 203, Weather.
        Intent started = clickChild(1, 2);
        assertEquals(DailyChapter.class.getName(), started.getComponent().getClassName());
        assertEquals("203", started.getStringExtra("daily_cat_id"));
        assertEquals("Weather", started.getStringExtra("daily_chapter_title"));
        // Clicking the open group again collapses it.
        clickGroup(1);
        assertFalse(list.isGroupExpanded(1));
        list.expandGroup(2); // opened by the list itself, as when it restores its state
        // A group expanded directly still starts its lessons; child 0 is lesson 301.
        assertEquals("301", clickChild(2, 0).getStringExtra("daily_cat_id"));
    }

    private Intent clickChild(int group, int child) {
        // A layout pass is needed so the child rows exist as views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Subtracting the first visible position turns the flat index into the index of the child
        // view.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        return nextStarted();
    }

    private Intent clickMenu(int id) {
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.findViewById(id).performClick();
        // onMenuItemSelected shows the content first, so the clicked item is hidden again
        // afterwards.
        assertFalse(launcher.findViewById(id).isShown());
        return nextStarted();
    }

    @Test
    public void eachMenuItemStartsItsScreen() {
        // The search box and the translate tab both open the translation screen.
        assertEquals(TranslationActivity.class.getName(), clickMenu(R.id.searchbox).getComponent().getClassName());
        assertEquals(TranslationActivity.class.getName(), clickMenu(R.id.main_tab_trans).getComponent().getClassName());
        assertEquals(StarredActivity.class.getName(), clickMenu(R.id.main_tab_favorite).getComponent().getClassName());
        assertEquals(PrefsSettings.class.getName(), clickMenu(R.id.main_tab_settings).getComponent().getClassName());
        // The dictionary tab starts nothing, and the category list stays visible.
        assertEquals(null, clickMenu(R.id.main_tab_dict));
        assertTrue(list.isShown());

        // The other-app item opens the store page for the package id that ApplicationContext
        // seeded from resources.
        Intent store = clickMenu(R.id.onClickLearnKorean);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.bokay.learn.language.spokenkoreanpro", store.getDataString());
    }
}
