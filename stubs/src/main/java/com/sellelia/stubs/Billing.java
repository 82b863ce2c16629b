// Stand-in for the store's billing service (no store is reached): every purchase answers unpaid,
// unless a test has called setPaid(true).
package com.sellelia.stubs;

public final class Billing {

    private static boolean paid;

    private Billing() {
    }

    /** Asks the store to sell item sku; true when it is paid. */
    public static boolean purchase(int sku) {
        return paid;
    }

    /** For tests only: makes the purchases that follow answer paid or unpaid. */
    public static void setPaid(boolean paid) {
        Billing.paid = paid;
    }
}
