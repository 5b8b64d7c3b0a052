// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback (Douyin minigame transfer SDK, not served on Maven Central).
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public interface IRefundCallback {
    void onSuccess();

    void onFail(int errorCode, String msg);

    void onExit(String jsonString);
}
