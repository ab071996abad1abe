/*
 * Lists the starred sentences from the application's SentenceDatabase. The adapter is built once
 * in onCreate. Each onResume then fetches a fresh favorites cursor, so stars changed on another
 * screen show on return. onDestroy hands the adapter null so it lets go of the last cursor.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.util.ApplicationContext;

/**
 * The starred sentences, read again on every resume.
 */
public class StarredActivity extends Activity {
	private SentenceListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_layout);
		adapter = new SentenceListAdapter(this);
		((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.resetPending();
		// The cast works because the manifest's application is ApplicationContext, whose db field
		// is set in its onCreate.
		adapter.changeCursor(((ApplicationContext) getApplicationContext()).db.getFavorites());
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
