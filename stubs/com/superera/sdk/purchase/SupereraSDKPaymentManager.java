// Stand-in for com.superera.sdk.purchase.SupereraSDKPaymentManager (Superera SDK, not served on Maven Central): payment answers failed (cancelled) unless a test sets testPaid.
package com.superera.sdk.purchase;

import android.app.Activity;

import com.superera.core.info.SupereraSDKError;

public class SupereraSDKPaymentManager {
    /** Error code of a payment the user cancelled. */
    public static final int CODE_PAY_CANCEL = -1;

    /** Only a test sets this: startPayment then reports the order as processing (paid) instead of failed. */
    public static boolean testPaid = false;

    private static final SupereraSDKPaymentManager INSTANCE = new SupereraSDKPaymentManager();

    public static SupereraSDKPaymentManager getInstance() {
        return INSTANCE;
    }

    public void startPayment(Activity activity, SupereraSDKPaymentInfo info, SupereraSDKPaymentCallback callback) {
        if (testPaid) {
            callback.paymentProcessing(info);
        } else {
            callback.paymentFailed(info, new SupereraSDKError(CODE_PAY_CANCEL, "payment cancelled"));
        }
    }
}
