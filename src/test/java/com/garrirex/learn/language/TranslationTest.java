/*
 * Runs TranslationActivity against a TranslationServer on a free local port, writing url_translate
 * and url_tts to point at it before the activity starts. Replies come back off the main thread, so
 * waitFor alternates short sleeps with looper runs until a condition holds. The media provider
 * records the data source each MediaPlayer is given, which lets the speech test compare the exact
 * TTS URL.
 */
package com.garrirex.learn.language;

import static com.garrirex.learn.language.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.util.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import translation.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = new AppPrefs(app);
    /**
     * Last data source any MediaPlayer was given; null until speech starts.
     */
    private final AtomicReference<DataSource> played = new AtomicReference<>();
    private HttpServer server;
    private String base;
    private TranslationActivity a;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.set(ds);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        server = TranslationServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app fills %1$s; the speech test shows it becomes google.com in the d parameter.
        prefs.putString("url_translate", base + "/translate_a/single?client=t&d=%1$s");
        prefs.putString("url_tts", base + "/translate_tts?ie=UTF-8&d=%1$s");
        prefs.putString("country_code", "us");
        // The preferences are written first, so they are in place however early the activity reads
        // them.
        a = TestSupport.start(TranslationActivity.class, new Intent(app, TranslationActivity.class));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private TextView v(int id) {
        return (TextView) a.findViewById(id);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks a side's layout, which is expected to open a popup list, then picks entry index: on
     * the to side 1 is Chinese, on the from side 2 is English.
     */
    private void choose(int side, int index) {
        click(side);
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, index, 0);
    }

    /**
     * Up to 100 rounds of 50 ms, about five seconds; the last assert reports a timeout as a
     * failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Both the button and the label of each side must show the name, and the indices must be saved
     * under the keys as spelled here.
     */
    private void sides(String from, String to, int fromIndex, int toIndex) {
        assertEquals(from, v(R.id.btn_langExchangeFromButton).getText().toString());
        assertEquals(from, v(R.id.trans_before_language_tv).getText().toString());
        assertEquals(to, v(R.id.btn_langExchangeToButton).getText().toString());
        assertEquals(to, v(R.id.trans_after_language_tv).getText().toString());
        assertEquals(fromIndex, prefs.getInt("trnas_lang_from_index"));
        assertEquals(toIndex, prefs.getInt("trnas_lang_to_index"));
    }

    private void translate(int button, int box, String expected) throws InterruptedException {
        click(button);
        waitFor(() -> v(box).getText().toString().equals(expected));
    }

    @Test
    public void popupLanguagesSwapAndTranslationBothWays() throws Exception {
        // With the from side on Detect language, the swap is expected to change nothing.
        choose(R.id.btn_langExchangeToLayout, 1);
        click(R.id.btn_langExchange);
        sides("Detect language", "Chinese", 0, 1);
        choose(R.id.btn_langExchangeFromLayout, 2);
        sides("English", "Chinese", 2, 1);

        v(R.id.note_edit_view).setText("i love tea");
        // The server translates word by word, so i love tea gives 我爱茶.
        translate(R.id.trans_before_search_button, R.id.note_edit_trans_view, "我爱茶");
        click(R.id.trans_before_clear_button);
        assertEquals("", v(R.id.note_edit_view).getText().toString());
        // The lower search translates the lower box back into the emptied upper one.
        translate(R.id.trans_after_search_button, R.id.note_edit_view, "i love tea");

        // Copy puts the upper box on the clipboard and shows the copy notice.
        click(R.id.trans_before_copy_button);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("i love tea", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.translate_copy_notice), ShadowToast.getTextOfLatestToast());

        // Now from is English, so the swap exchanges the sides and their saved indices.
        click(R.id.btn_langExchange);
        sides("Chinese", "English", 1, 2);
    }

    @Test
    public void blankTextEmptyReplyFailedRequestAndNoNetworkGiveTheirNotices() throws Exception {
        // Entry 9 of the to side is expected to be a language other than Chinese: the server then
        // replies with an empty body, which the app reports as a failure.
        choose(R.id.btn_langExchangeFromLayout, 2);
        choose(R.id.btn_langExchangeToLayout, 9);
        // Spaces alone count as empty: a notice, and no dialog is ever shown.
        v(R.id.note_edit_view).setText("   ");
        click(R.id.trans_before_search_button);
        assertEquals(app.getString(R.string.translate_empty_notice), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        v(R.id.note_edit_view).setText("i love tea");
        String failed = app.getString(R.string.translate_failed_notice);
        click(R.id.trans_before_search_button);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", v(R.id.note_edit_trans_view).getText().toString());

        // Stopping the server makes the request itself fail; resetting toasts keeps the earlier
        // failure notice from satisfying waitFor.
        server.stop(0);
        ShadowToast.reset();
        click(R.id.trans_before_search_button);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The dialog opened for the request must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestSupport.networkOff();
        // With no network the notice dialog shows at once, without waiting.
        click(R.id.trans_before_search_button);
        assertEquals(app.getString(R.string.app_check_the_network_set),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void speaksTheLowerBoxThroughTheTtsUrl() throws Exception {
        choose(R.id.btn_langExchangeToLayout, 1);
        v(R.id.note_edit_trans_view).setText("你好 朋友");
        click(R.id.trans_after_voice_button);
        waitFor(() -> played.get() != null);
        // q is the lower box's text form-encoded in UTF-8 with the space as +, and tl=zh-CN comes
        // from the to side.
        assertEquals(DataSource.toDataSource(base + "/translate_tts?ie=UTF-8&d=google.com&tl=zh-CN&q="
                + "%E4%BD%A0%E5%A5%BD+%E6%9C%8B%E5%8F%8B"), played.get());
    }
}
