// Stand-in for com.nearme.game.sdk.callback.ApiCallback (OPPO game center SDK, not served on Maven Central).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
