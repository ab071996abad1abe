/*
 * The one billing request BillingHelper.request acts on: CHECKOUT.
 */
package com.garrirex.billing;

public enum BillingAction {
	CHECKOUT
}
