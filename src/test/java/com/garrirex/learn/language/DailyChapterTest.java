/*
 * Robolectric tests of the lesson screen DailyChapter, started through TestSupport with a lesson
 * code and title. They cover row content and audio, the card and share actions, the screen's own
 * lesson menu and title bar, the background choice, the locked-lesson checkout, and ads gated by
 * how long ago the app was first used. Lesson 101 is open and lesson 103 is locked. Store's paid
 * flag and the device_use_time preference steer the checkout and ad paths.
 */
package com.garrirex.learn.language;

import static com.garrirex.learn.language.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.Store;
import com.bokay.learn.language.chinese.free.R;
import com.garrirex.library.util.StorageDirs;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppPrefs;
import com.garrirex.util.ApplicationContext;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DailyChapterTest {
    /**
     * This is the app under test, so preferences written here are the ones the screen reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DailyChapter chapter;

    /**
     * Runs after every test, clearing Store's paid flag so a paid checkout cannot carry into other
     * tests.
     */
    @After
    public void notPaid() {
        Store.setPaidForTest(false);
    }

    /**
     * Each call starts a fresh DailyChapter and keeps it in chapter, replacing the previous one.
     */
    private ListView open(String code, String title) {
        chapter = start(DailyChapter.class, lesson(code, title));
        return list();
    }

    private ListView list() {
        ListView list = (ListView) chapter.findViewById(android.R.id.list);
        // A measure and a 480 by 4000 layout make the list create its row views; without them
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private View speaker(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.ivspeaker);
    }

    private void tap(ListView list, int row) {
        // The click goes through the list's item-click path, as a user tap would, and idling
        // afterwards lets dialogs and started intents appear before the asserts.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void usedDaysAgo(int days) {
        // days * 86400000L is long arithmetic; in int, 25 days (2,160,000,000) would overflow.
        // Five days moves first use back by 432,000,000 ms.
        new AppPrefs(app).putString("device_use_time", String.valueOf(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void listsTheLessonWithSpeakersOrLocks() {
        ListView list = open("101", "Greetings");
        // Lesson 101 has four rows; here the voice name is the lesson code plus the row index plus
        // one, so row 1 plays 101_2.
        assertEquals(4, list.getCount());
        assertEquals("Hello", text(list, 0, R.id.sentence));
        assertEquals("你好", text(list, 0, R.id.sentence_foreign));
        assertEquals("再见", text(list, 3, R.id.sentence_foreign));
        speaker(list, 1).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
        assertEquals("com.garrirex.learn.language.chinese.musicplayer.action.PLAY", play.getAction());
        assertEquals("101_2", play.getStringExtra("voice_name"));

        // The speaker in locked lesson 103 is not clickable.
        assertFalse(speaker(open("103", "Small talk"), 0).isClickable());

        // Mode "2" switches the Chinese column to traditional characters, while the English stays
        // the same.
        new AppPrefs(app).putString("language_mode", "2");
        list = open("101", "Greetings");
        assertEquals("Goodbye", text(list, 3, R.id.sentence));
        assertEquals("再見", text(list, 3, R.id.sentence_foreign));
    }

    @Test
    public void tapOpensTheCardAndLongPressShares() {
        ListView list = open("101", "Greetings");
        // Tapping row 1 opens the card with that row's item id, the lesson code and the title.
        tap(list, 1);
        Intent card = nextStarted();
        assertEquals(WordDetailView.class.getName(), card.getComponent().getClassName());
        assertEquals(String.valueOf(list.getItemIdAtPosition(1)), card.getStringExtra("word_detail_id"));
        assertEquals("101", card.getStringExtra("daily_cat_id"));
        assertEquals("Greetings", card.getStringExtra("daily_chapter_title"));

        // A long press copies the English, a newline and the Chinese, ending with the store link,
        // then offers the same text to a send chooser and shows a toast.
        assertTrue(list.getChildAt(3).performLongClick());
        String clip = ((ClipboardManager) app.getSystemService(ClipboardManager.class))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.startsWith("Goodbye\n再见"));
        assertTrue(clip, clip.endsWith("http://play.google.com/store/apps/details?id=com.bokay.learn.language.chinese"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(clip, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_sentence_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownMenuChoosesLessonsAndTheTitleBarActs() {
        open("101", "Greetings");
        View menu = chapter.findViewById(R.id.myExpandableListView);
        // The menu key shows the lesson menu; back then hides it without finishing the screen.
        chapter.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());
        chapter.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(chapter.isFinishing());

        chapter.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ExpandableListView groups = (ExpandableListView) menu;
        // Clicking group 0 expands it; the list is then laid out so that child 1's row exists to
        // click.
        groups.performItemClick(null, 0, 0);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 4000);
        // Subtracting the first visible position turns the list-wide flat index into a child view
        // index.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 0);
        // Picking a lesson closes the menu and reloads in place, giving a new title and three
        // rows.
        assertFalse(menu.isShown());
        assertEquals("Thanks and apologies", ((TextView) chapter.findViewById(R.id.action_title_view)).getText());
        ListView list = list();
        assertEquals(3, list.getCount());
        assertEquals("Thank you", text(list, 0, R.id.sentence));

        // In the title bar, the menu button opens settings, the favorite button opens the starred
        // list, and the title icon finishes the screen.
        chapter.findViewById(R.id.action_menu).performClick();
        assertEquals(PrefsSettings.class.getName(), nextStarted().getComponent().getClassName());
        chapter.findViewById(R.id.action_favorite).performClick();
        assertEquals(StarredActivity.class.getName(), nextStarted().getComponent().getClassName());
        chapter.findViewById(R.id.action_title_icon).performClick();
        assertTrue(chapter.isFinishing());
    }

    @Test
    public void backgroundIsTheUserFileElseTheDefault() throws Exception {
        open("101", "Greetings");
        // With no user file, the background comes from the bundled drawable.
        assertEquals(R.drawable.images,
                shadowOf(chapter.findViewById(R.id.nav_layout).getBackground()).getCreatedFromResId());
        // The file goes into the app folder under BACKGROUND_FILE_NAME; a 2 by 2 bitmap is enough
        // to decode.
        File file = new File(StorageDirs.getAppDir(app, "BokayChinese"), CustomImageView.BACKGROUND_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            open("101", "Greetings");
            assertTrue(chapter.findViewById(R.id.nav_layout).getBackground() instanceof BitmapDrawable);
        } finally {
            // The file is deleted in finally, so other tests see the default background again.
            file.delete();
        }
    }

    @Test
    public void lockedLessonAsksTheStoreOrTheNetwork() {
        // With Store unpaid, tapping a locked row shows the payment-failure dialog, starts nothing
        // and leaves the app locked.
        tap(open("103", "Small talk"), 0);
        assertTrue(dialogMessage().contains("Payment fails or is canceled"));
        assertNull(nextStarted());
        assertFalse(ApplicationContext.isUnlocked(new AppPrefs(app)));

        // With no network, the same tap shows the network-check message instead.
        networkOff();
        tap(open("103", "Small talk"), 0);
        assertEquals(app.getString(R.string.app_check_the_network_set), dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void paidCheckoutUnlocksTheLessonAndHidesAds() {
        // Five days of use would otherwise show ads, so the hidden ad view at the end comes from
        // the unlock alone.
        usedDaysAgo(5);
        ListView list = open("103", "Small talk");
        Store.setPaidForTest(true);
        tap(list, 0);
        assertNull(nextStarted());
        assertTrue(ApplicationContext.isUnlocked(new AppPrefs(app)));
        // list() fetches the rows again after the unlock; row 2's speaker now works and plays
        // 103_3.
        View speaker = speaker(list(), 2);
        assertTrue(speaker.isClickable());
        speaker.performClick();
        assertEquals("103_3", shadowOf(app).getNextStartedService().getStringExtra("voice_name"));

        open("103", "Small talk");
        assertEquals(View.GONE, chapter.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void adsLoadOnlyAfterFourDaysOfUse() {
        // Five days after first use, the ad view is visible and loading.
        usedDaysAgo(5);
        open("101", "Greetings");
        AdView ad = (AdView) chapter.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.isLoading());

        // One day after first use, the ad view is hidden.
        usedDaysAgo(1);
        open("101", "Greetings");
        assertEquals(View.GONE, chapter.findViewById(R.id.adView).getVisibility());
    }
}
