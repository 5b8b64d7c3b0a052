// Stand-in for com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback (Douyin minigame transfer SDK, not served on Maven Central).
package com.bytedance.minigame.transfer.sdk.api.init.callback;

public interface IStartCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
