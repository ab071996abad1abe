/*
 * Holds constants only and cannot be created; the tests write this name into
 * StorageDirs.getAppDir's folder.
 */
package com.garrirex.learn.language;

/**
 * The user's own background: its file name in the app's folder.
 */
public final class CustomImageView {
	public static final String BACKGROUND_FILE_NAME = "background.jpg";

	private CustomImageView() {
	}
}
