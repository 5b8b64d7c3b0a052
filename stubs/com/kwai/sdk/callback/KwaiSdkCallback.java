// Stand-in for com.kwai.sdk.callback.KwaiSdkCallback (Kuaishou game SDK, not served on Maven Central): account events the SDK raises by itself.
package com.kwai.sdk.callback;

public interface KwaiSdkCallback {
    void onPrivacyAgree(boolean userClick);

    void forceLogout();

    void switchAccount();
}
