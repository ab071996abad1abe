/*
 * The outcome passed with each listener callback, one value for each callback.
 */
package com.garrirex.billing;

public enum BillingStatus {
	STATUS_CHECKOUT_SUCCESS, STATUS_CHECKOUT_FAILURE
}
