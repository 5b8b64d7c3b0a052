// Stand-in for com.kwai.sdk.OnLogoffResultListener (Kuaishou game SDK, not served on Maven Central).
package com.kwai.sdk;

public interface OnLogoffResultListener {
    void onSuccess();

    void onFail(int errorCode);
}
