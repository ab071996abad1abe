/*
 * Static pass-throughs to Android's debug and error log; ApplicationContext.trackEvent writes
 * through debug.
 */
package com.garrirex.library.util;

import android.util.Log;

public final class LogUtil {

	private LogUtil() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
