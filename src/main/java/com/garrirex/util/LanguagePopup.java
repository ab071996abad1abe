/*
 * Shows a dropdown list of ApplicationContext.showableLanguages below an anchor view. show records
 * a flag chosen by the caller before displaying. onItemClick hands back that flag with the tapped
 * position, so one popup can serve several anchors and the caller can tell which one opened it.
 * The position also indexes languageCodes.
 */
package com.garrirex.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup by its anchor that lists the translation languages; a tap reports the language's
 * position, with the flag the popup was shown with, and closes the popup.
 */
public final class LanguagePopup implements AdapterView.OnItemClickListener {
	private final LanguageSelectedListener listener;
	private final PopupWindow popup;
	/**
	 * Each show overwrites this, so a tap always reports the flag of the latest show.
	 */
	private int flag;

	public interface LanguageSelectedListener {
		void onLanguageSelected(int flag, int position);
	}

	public LanguagePopup(Context context, LanguageSelectedListener listener) {
		this.listener = listener;
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				ApplicationContext.showableLanguages));
		list.setOnItemClickListener(this);
		// The true argument makes the popup focusable, so it takes touches and the back key while
		// it is open.
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for touches outside the popup to dismiss it on older
		// platform versions.
		popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popup.setOutsideTouchable(true);
	}

	public void show(View anchor, int flag) {
		this.flag = flag;
		popup.showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before the callback, so it is shut whatever the listener does next.
		popup.dismiss();
		listener.onLanguageSelected(flag, position);
	}
}
