// Stand-in for com.taptap.sdk.core.TapTapSdk (TapTap SDK, not found on Maven Central here): keeps the options it was started with and tells the init callbacks.
package com.taptap.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.ArrayList;
import java.util.List;

public class TapTapSdk {

    /** The options of the last init, or null before any. */
    public static TapTapSdkOptions options;

    private static final List<TapInitCallback> callbacks = new ArrayList<>();

    /** Keeps the options; the callbacks registered now hear success, or failure when no client id was given. */
    public static synchronized void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
        for (TapInitCallback callback : new ArrayList<>(callbacks)) {
            tell(callback);
        }
    }

    /** Registers the callback; after an init it hears that init's outcome at once. */
    public static synchronized void addInitCallback(TapInitCallback callback) {
        callbacks.add(callback);
        if (options != null) {
            tell(callback);
        }
    }

    public static synchronized void removeInitCallback(TapInitCallback callback) {
        callbacks.remove(callback);
    }

    private static void tell(TapInitCallback callback) {
        if (TextUtils.isEmpty(options.clientId)) {
            callback.onInitFail(-1, "clientId is empty");
        } else {
            callback.onInitSuccess();
        }
    }
}
