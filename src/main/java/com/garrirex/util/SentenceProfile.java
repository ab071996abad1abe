/*
 * A plain holder filled by SentenceDatabase.getSentence; level and favorite copy the stored
 * numbers as they are.
 */
package com.garrirex.util;

/**
 * One sentence of a lesson, its texts decoded.
 */
public final class SentenceProfile {
	/** The Chinese text. */
	public String text;
	public String english;
	public String pinyin;
	public String voice;
	public float level;
	public int favorite;
}
