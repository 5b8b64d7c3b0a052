// Stand-in for the Douyin minigame pay callback (Douyin minigame transfer SDK, not served on Maven Central).
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public interface IPayCallback {
    void onResult(PayResult result);
}
