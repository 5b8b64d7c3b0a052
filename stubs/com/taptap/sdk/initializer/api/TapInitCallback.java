// Stand-in for com.taptap.sdk.initializer.api.TapInitCallback (TapTap SDK, not found on Maven Central here): told how TapTapSdk.init ended.
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {
    void onInitSuccess();

    void onInitFail(int errorCode, String errorMsg);
}
