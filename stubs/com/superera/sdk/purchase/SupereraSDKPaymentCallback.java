// Stand-in for com.superera.sdk.purchase.SupereraSDKPaymentCallback (Superera SDK, not served on Maven Central).
package com.superera.sdk.purchase;

import com.superera.core.info.SupereraSDKError;

public interface SupereraSDKPaymentCallback {
    void paymentProcessing(SupereraSDKPaymentInfo info);

    void paymentFailed(SupereraSDKPaymentInfo info, SupereraSDKError error);
}
