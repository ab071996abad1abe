/*
 * Static steps shared by the tests, all acting on Robolectric's application and main looper.
 */
package com.garrirex.learn.language;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the app's tests. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * setup() carries the activity through create, start and resume to visible; idle() then runs
     * what those steps posted.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent lesson(String code, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), DailyChapter.class)
                .putExtra("daily_cat_id", code).putExtra("daily_chapter_title", title);
    }

    /**
     * Runs only tasks already due; delayed ones need idleFor, as the tests do.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void networkOff() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app is expected to see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static Intent nextStarted() {
        // Removes the intent it returns and gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
