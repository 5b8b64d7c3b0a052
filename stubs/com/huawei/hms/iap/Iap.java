// Stand-in for com.huawei.hms.iap.Iap (Huawei IAP SDK, not served on Maven Central): hands out the IAP client; the cashier answers cancelled unless a test sets testPaid.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    /** Only a test sets this: the cashier then reports the purchase as paid instead of cancelled. */
    public static boolean testPaid = false;
    /** Only a test sets this: the cashier then reports the purchase as failed. */
    public static boolean testFailed = false;

    private static final IapClient CLIENT = new StandInIapClient();

    /**
     * One shared client, activity ignored; HMS binds a client per activity.
     */
    public static IapClient getIapClient(Activity activity) {
        return CLIENT;
    }
}
