/*
 * Stand-in for the app store's in-app billing service: the billing service is not rebuilt. Every
 * checkout answers unpaid; only a test's own call to setPaidForTest may make it answer paid.
 */
package com.android.vending.billing;

public final class Store {
    private static boolean paid = false;

    private Store() {
    }

    /** Asks the store to check out the product; true when it was paid. */
    public static boolean checkout(String productId) {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }
}
