// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService (Douyin minigame transfer SDK, not served on Maven Central).
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

import android.app.Activity;

public interface IPaymentService {
    void pay(Activity activity, OrderInfo orderInfo, IPayCallback callback);

    void showRefundPage(Activity activity, IRefundCallback callback);
}
