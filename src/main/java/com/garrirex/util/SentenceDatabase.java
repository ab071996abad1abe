/*
 * A SQLite store of lesson sentences, created from a tab-separated asset on first open and then
 * queried by lesson, by star or by id. onCreate inserts rows in file order, so _id follows the
 * file's line order and every list query sorts by it. The English and Chinese blobs hold
 * XOR-encoded bytes, and getSentence reverses the encoding with the same key into a
 * SentenceProfile. The caller owns the cursors from the two list queries and must close them.
 */
package com.garrirex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.garrirex.library.util.TextTransform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The lessons' sentences. English and Chinese are stored encoded with ApplicationContext.DECODE_KEY.
 * The columns are read by index: 0 _id, 1 category, 2 english, 3 pinyin, 4 level, 5 chinese,
 * 6 favorite, 7 voice.
 */
public final class SentenceDatabase extends SQLiteOpenHelper {
	private static final String SEED_FILE = "sentences.txt";
	private final Context context;

	public SentenceDatabase(Context context) {
		super(context, "sentences.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// level and favorite default to 0, so every seeded sentence starts unstarred.
		db.execSQL("CREATE TABLE sentence (_id INTEGER PRIMARY KEY, category INTEGER, english BLOB, pinyin TEXT,"
				+ " level REAL DEFAULT 0, chinese BLOB, favorite INTEGER DEFAULT 0, voice TEXT)");
		// One compiled statement is rebound and run again for every line; parameter numbers follow
		// the INSERT column list, not the table's column indexes.
		SQLiteStatement insert = db.compileStatement(
				"INSERT INTO sentence (category, english, pinyin, chinese, voice) VALUES (?, ?, ?, ?, ?)");
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open(SEED_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The fields are category, English, pinyin, Chinese and voice; fields past the
				// fifth are ignored.
				String[] fields = line.split("\t");
				// Blank or short lines are skipped rather than failing creation.
				if (fields.length < 5) {
					continue;
				}
				// A non-numeric category throws NumberFormatException, which the IOException catch
				// below does not take.
				insert.bindLong(1, Long.parseLong(fields[0]));
				// XOR is its own inverse, so this call encodes the UTF-8 text for storage.
				insert.bindBlob(2, TextTransform.decode(fields[1].getBytes("UTF-8"), ApplicationContext.DECODE_KEY));
				insert.bindString(3, fields[2]);
				insert.bindBlob(4, TextTransform.decode(fields[3].getBytes("UTF-8"), ApplicationContext.DECODE_KEY));
				insert.bindString(5, fields[4]);
				insert.executeInsert();
			}
			reader.close();
		} catch (IOException e) {
			// The IOException is wrapped as unchecked because onCreate cannot declare it.
			throw new IllegalStateException("cannot read " + SEED_FILE, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** All columns of a lesson's sentences, by _id. */
	public Cursor getWordsByCategory(String category) {
		// The text argument matches the integer category through SQLite's column affinity.
		return getReadableDatabase().rawQuery("SELECT * FROM sentence WHERE category = ? ORDER BY _id",
				new String[] { category });
	}

	/** The starred sentences, by _id. */
	public Cursor getFavorites() {
		// A starred row has favorite set to 1, for example through updateSentence.
		return getReadableDatabase().rawQuery("SELECT * FROM sentence WHERE favorite = ? ORDER BY _id",
				new String[] { "1" });
	}

	/** The ids of a lesson's sentences, in the order of getWordsByCategory. */
	public ArrayList<String> getWordIds(String category) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = getWordsByCategory(category);
		while (cursor.moveToNext()) {
			// Column 0 is _id, read as text so each id can be passed to getSentence.
			ids.add(cursor.getString(0));
		}
		cursor.close();
		return ids;
	}

	public SentenceProfile getSentence(String id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM sentence WHERE _id = ?", new String[] { id });
		try {
			// When no row has that id, the method returns null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			SentenceProfile sentence = new SentenceProfile();
			// new String uses the default charset, UTF-8 on Android, which matches how onCreate
			// encoded the text.
			sentence.english = new String(TextTransform.decode(cursor.getBlob(2), ApplicationContext.DECODE_KEY));
			sentence.pinyin = cursor.getString(3);
			sentence.level = cursor.getFloat(4);
			sentence.text = new String(TextTransform.decode(cursor.getBlob(5), ApplicationContext.DECODE_KEY));
			sentence.favorite = cursor.getInt(6);
			sentence.voice = cursor.getString(7);
			return sentence;
		} finally {
			cursor.close();
		}
	}

	public void updateSentence(ContentValues values, String id) {
		// Only the columns named in values change; setting favorite to 1 makes the row appear in
		// getFavorites.
		getWritableDatabase().update("sentence", values, "_id = ?", new String[] { id });
	}
}
