/*
 * Runs a synchronous checkout through Store and reports the outcome to the listener before request
 * returns. The caller's params map is copied, so the answer carries every key that was passed in,
 * plus trackAction and trackMsg. Once dispose clears the listener, later requests do nothing. No
 * activity result is ever involved.
 */
package com.garrirex.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.Store;

import java.util.HashMap;

/**
 * Asks the app store to check out a product and tells the listener how it ended.
 */
public final class BillingHelper {
	private BillingListener listener;

	private BillingHelper(BillingListener listener) {
		this.listener = listener;
	}

	public static BillingHelper create(Activity activity, BillingListener listener) {
		return new BillingHelper(listener);
	}

	/** Checks out params' productId; the answer keeps productId and order. */
	public void request(HashMap<String, String> params, BillingAction action) {
		// A disposed helper, or any action other than CHECKOUT, returns without calling the
		// listener.
		if (listener == null || action != BillingAction.CHECKOUT) {
			return;
		}
		String productId = params.get("productId");
		// This is a copy, so the caller's map is never changed by the put calls below.
		HashMap<String, String> result = new HashMap<String, String>(params);
		if (Store.checkout(productId)) {
			result.put("trackAction", "GG-BillingSuccess");
			// For productId "p", the message reads "GG In-App Billing p paid".
			result.put("trackMsg", "GG In-App Billing " + productId + " paid");
			listener.onCheckoutSuccess(BillingStatus.STATUS_CHECKOUT_SUCCESS, result);
		} else {
			result.put("trackAction", "GG-BillingFailure");
			result.put("trackMsg", "GG In-App Billing " + productId + " not paid");
			listener.onCheckoutFailure(BillingStatus.STATUS_CHECKOUT_FAILURE, result);
		}
	}

	/** The store answers at once, so no activity result is pending: false. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		listener = null;
	}
}
