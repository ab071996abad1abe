/*
 * Builds an alert whose view is a vertical column of buttons, one per code in options, kept in
 * list order. Each button carries its code as its tag. The shared onClick reads the tag back,
 * closes the dialog and launches the matching system settings screen, if there is one.
 */
package com.garrirex.library.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bokay.learn.language.chinese.free.R;

import java.util.ArrayList;

/**
 * A message with one choice per option code: 0 opens the Wi-Fi settings, 1 the wireless and
 * network settings, 99 closes the dialog.
 */
public class OptionsDialog implements View.OnClickListener {
	private final Context context;
	private final AlertDialog dialog;

	public OptionsDialog(Context context, String message, ArrayList<Integer> options) {
		this.context = context;
		LinearLayout choices = new LinearLayout(context);
		choices.setOrientation(LinearLayout.VERTICAL);
		for (Integer option : options) {
			Button button = new Button(context);
			button.setTag(option);
			// Every code other than 0 or 1, such as 99, gets the close label.
			button.setText(option == 0 ? R.string.option_wifi_settings
					: option == 1 ? R.string.option_network_settings : R.string.option_close);
			button.setOnClickListener(this);
			choices.addView(button);
		}
		// The dialog has no built-in buttons; the only actions are the ones added above.
		dialog = new AlertDialog.Builder(context).setMessage(message).setView(choices).create();
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so every choice, close included, ends it.
		dialog.dismiss();
		// This unboxes the Integer tag set in the constructor.
		int option = (Integer) v.getTag();
		// Codes other than 0 and 1 only close the dialog.
		if (option == 0) {
			context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} else if (option == 1) {
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
