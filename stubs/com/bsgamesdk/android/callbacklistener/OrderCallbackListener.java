// Stand-in for com.bsgamesdk.android.callbacklistener.OrderCallbackListener (bilibili game SDK, not served on Maven Central).
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, BSGameSdkError error);

    void onError(String outTradeNo, BSGameSdkError error);
}
