/*
 * The callback pair that BillingHelper.request calls once per acted-on request, inside the request
 * call itself.
 */
package com.garrirex.billing;

import java.util.HashMap;

/**
 * Told how a checkout ended. The map holds productId, order, trackAction and trackMsg.
 */
public interface BillingListener {
	void onCheckoutSuccess(BillingStatus status, HashMap<String, String> resultMap);

	void onCheckoutFailure(BillingStatus status, HashMap<String, String> resultMap);
}
