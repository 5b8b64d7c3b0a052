// Stand-in for com.bytedance.ttgame.tob.common.host.api.callback.InitCallback (Douyin game SDK (ttgame tob), not served on Maven Central).
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
