// Stand-in for com.kwai.sdk.combus.init.KwaiInitListener (Kuaishou game SDK, not served on Maven Central).
package com.kwai.sdk.combus.init;

public interface KwaiInitListener {
    void onSuccess(String channel);

    void onError(String msg);
}
