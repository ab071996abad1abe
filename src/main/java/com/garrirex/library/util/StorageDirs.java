/*
 * Resolves a named folder under the external storage root and creates it on demand.
 */
package com.garrirex.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageDirs {

	private StorageDirs() {
	}

	/** The app's folder of that name in external storage, made when missing. */
	public static File getAppDir(Context context, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// mkdirs does nothing when the folder already exists, so repeated calls are harmless.
		dir.mkdirs();
		return dir;
	}
}
