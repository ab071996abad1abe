/*
 * Opens WordDetailView on a card of category 101, with open(i) and s(i) indexing the word ids the
 * app's database lists for it, and checks the pager's cards against database rows and fixed texts.
 * Playback shows up as a started service with the PLAY action and a voice_name, read through
 * voice(); the end of a voice is signalled by sending the broadcast MusicServiceTest shows the
 * service sending. Speech rating goes through a recognizer activity started for a result, whose
 * answer the test delivers itself.
 */
package com.garrirex.learn.language;

import static com.garrirex.learn.language.TestSupport.idle;
import static com.garrirex.learn.language.TestSupport.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.util.AppPrefs;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.SentenceProfile;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordDetailViewTest {
    private Application app;
    private ApplicationContext ctx;
    /**
     * Ids in database order; the texts below expect card 0 你好, 1 你好吗？, 2 很高兴认识你 and 3 再见.
     */
    private List<String> ids;
    private ActivityController<WordDetailView> c;
    private WordDetailView w;
    private ViewPager pager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The test application is expected to be the app's ApplicationContext, whose db is read
        // directly.
        ctx = (ApplicationContext) app;
        ids = ctx.db.getWordIds("101");
    }

    private void open(int i) {
        Intent in = new Intent(app, WordDetailView.class).putExtra("word_detail_id", ids.get(i))
                .putExtra("daily_cat_id", "101").putExtra("daily_chapter_title", "Greetings");
        // The controller is kept so a test can pause and resume the activity later.
        c = Robolectric.buildActivity(WordDetailView.class, in).setup();
        idle();
        w = c.get();
        pager = (ViewPager) w.findViewById(R.id.word_detail_view_pager);
    }

    private void pref(String k, boolean v) {
        // commit writes at once, so the value is stored before the activity opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(k, v).commit();
    }

    private SentenceProfile s(int i) {
        return ctx.db.getSentence(ids.get(i));
    }

    /**
     * Fails unless the pager is on card i, then finds that page by its tag, which the pages are
     * expected to carry as their position.
     */
    private View card(int i) {
        assertEquals(i, pager.getCurrentItem());
        return pager.findViewWithTag(i);
    }

    private String text(int i, int id) {
        return ((TextView) card(i).findViewById(id)).getText().toString();
    }

    private Intent service() {
        return shadowOf(app).getNextStartedService();
    }

    private String voice() {
        Intent i = service();
        assertEquals("com.garrirex.learn.language.chinese.musicplayer.action.PLAY", i.getAction());
        return i.getStringExtra("voice_name");
    }

    @Test
    public void cardShowsTappedSentenceTraditionalAndPageChangesPlayItsVoice() {
        // Language mode 2 shows traditional characters; at the default the same card shows 很高兴认识你.
        new AppPrefs(app).putString("language_mode", "2");
        pref("auto_play_audio", true);
        open(2);
        assertEquals("很高興認識你", text(2, R.id.flashcard_zhText1));
        assertEquals("Nice to meet you", text(2, R.id.flashcard_enText1));
        assertEquals(s(2).pinyin, text(2, R.id.flashcard_pinyin1));
        // Cleared so voice() sees only the service started by the page change.
        shadowOf(app).clearStartedServices();
        pager.setCurrentItem(3);
        assertEquals("再見", text(3, R.id.flashcard_zhText1));
        // With auto play on, moving to card 3 plays voice 101_4 and shows no toast.
        assertEquals("101_4", voice());
        assertNull(ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(0);
        // Reaching card 0 shows the first-card notice.
        assertEquals(w.getString(R.string.word_detail_first_notice), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Swiping from card 0 toward the next card reaches card 1 without a notice; swiping back
        // shows it again.
        swipe(-1);
        assertEquals("你好嗎？", text(1, R.id.flashcard_zhText1));
        assertEquals("How are you?", text(1, R.id.flashcard_enText1));
        assertNull(ShadowToast.getTextOfLatestToast());
        swipe(1);
        assertEquals("你好", text(0, R.id.flashcard_zhText1));
        assertEquals(w.getString(R.string.word_detail_first_notice), ShadowToast.getTextOfLatestToast());
    }

    /** Drags across the pager's middle: -1 right to left, 1 left to right. */
    private void swipe(int direction) {
        // The drag covers a third of the width from the middle: on a 480-pixel pager, from 240 to
        // 80 for -1 or to 400 for 1, over 40 ms.
        float from = pager.getWidth() / 2f, to = from + direction * pager.getWidth() / 3f, y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    @Test
    public void wordListTapMovesThePagerWithoutAutoPlayOrSwitch() {
        open(0);
        ListView list = (ListView) w.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
        // The side menu lists the four words of the category.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 2, 0);
        assertEquals("很高兴认识你", text(2, R.id.flashcard_zhText1));
        // Auto play is not set, so the tap starts no service.
        assertNull(service());
        // Auto switch is not set, so an end-of-voice broadcast leaves the pager on card 2.
        app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
        idle();
        card(2);
    }

    @Test
    public void favouriteFlipsDatabaseIconAndStarredList() {
        open(1);
        View fav = card(1).findViewById(R.id.action_favorite);
        fav.performClick();
        // Each click flips the favorite column between 0 and 1 and swaps the icon.
        assertEquals(1, s(1).favorite);
        assertEquals(R.drawable.ic_fav, shadowOf(fav.getBackground()).getCreatedFromResId());
        // StarredActivity, opened while the card is open, lists only this word, with its id as
        // item id.
        ListView starred = (ListView) TestSupport.start(StarredActivity.class,
                new Intent(app, StarredActivity.class)).findViewById(android.R.id.list);
        assertEquals(1, starred.getAdapter().getCount());
        assertEquals(ids.get(1), String.valueOf(starred.getAdapter().getItemId(0)));
        fav.performClick();
        assertEquals(0, s(1).favorite);
        assertEquals(R.drawable.ic_favorite, shadowOf(fav.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareSendsEnglishChineseAndStoreLink() {
        // The store link is built from this preference's package name.
        new AppPrefs(app).putString("spokenchinese", "com.example.cn");
        open(1);
        card(1).findViewById(R.id.content_share_word).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // English first, then the simplified Chinese, then the link.
        assertEquals("How are you?\n你好吗？ \n \n http://play.google.com/store/apps/details?id=com.example.cn",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Clicks the rate button, takes the recognizer request it started for a result and answers it
     * with the given phrases; the request is returned for checks.
     */
    private Intent rate(String... said) {
        w.findViewById(R.id.flashcard_rate_level).performClick();
        Intent rec = shadowOf(w).getNextStartedActivityForResult().intent;
        shadowOf(w).receiveResult(rec, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said))));
        return rec;
    }

    @Test
    public void ratingScoresTheBestResultSavesAndPlaysItsLevel() {
        open(2);
        // The second phrase matches card 2, so the best of all results counts, not the first.
        Intent rec = rate("再见", "很高兴认识你");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, rec.getAction());
        // The prompt shows the card's Chinese and its pinyin on two lines.
        assertEquals("很高兴认识你\nhěn gāo xìng rèn shi nǐ", rec.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        // A level of 4.5 or more is saved to the database and the rating bar and plays the high
        // voice; a poor match, below 3, plays low.
        assertTrue(s(2).level >= 4.5f);
        assertEquals("high", voice());
        assertTrue(((RatingBar) card(2).findViewById(R.id.flashcard_level1)).getRating() >= 4.5f);
        rate("再见");
        assertTrue(s(2).level < 3);
        assertEquals("low", voice());
    }

    @Test
    public void ratingWithoutRecognizerOpensStoreAndWithoutNetworkShowsDialog() {
        open(0);
        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://market.android.com/details?id=com.google.android.voicesearch"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "store";
        ri.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, ri);
        // checkActivities makes startActivity throw for an intent no activity resolves; with only
        // the store page registered, no recognizer resolves and the store page is expected to open
        // instead.
        shadowOf(app).checkActivities(true);
        w.findViewById(R.id.flashcard_rate_level).performClick();
        assertEquals(market.getData(), nextStarted().getData());
        TestSupport.networkOff();
        w.findViewById(R.id.flashcard_rate_level).performClick();
        // Offline, the click starts nothing and shows the network dialog.
        assertNull(nextStarted());
        assertEquals(w.getString(R.string.app_check_the_network_set),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void autoSwitchAdvancesOnCompletionUntilTheLastCardButNotWhileRecording() {
        pref("auto_switch_card", true);
        open(2);
        // The click starts recording, so the broadcast that follows must not advance the card even
        // after 600 ms.
        w.findViewById(R.id.flashcard_rate_level).performClick();
        app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        card(2);
        // Pausing and resuming is expected to end the recording, so later broadcasts advance
        // again.
        c.pause().resume();
        app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
        idle();
        card(2); // the main thread is free while the card waits 600 ms
        // The wait ends on card 3, the last; a further broadcast leaves it there.
        for (int n = 0; n < 2; n++) {
            app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            card(3);
        }
    }

    @Test
    public void adShowsAfterFourDaysOfUse() {
        long day = 86400000L;
        // A first use one day ago keeps the ad hidden; five days ago shows it and asks for an ad.
        // 86400000 ms is one day.
        new AppPrefs(app).putString("device_use_time", String.valueOf(System.currentTimeMillis() - day));
        open(0);
        assertEquals(View.GONE, w.findViewById(R.id.adView).getVisibility());
        new AppPrefs(app).putString("device_use_time", String.valueOf(System.currentTimeMillis() - 5 * day));
        open(0);
        AdView ad = (AdView) w.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.isLoading());
    }
}
