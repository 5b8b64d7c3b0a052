// Stand-in for com.superera.core.SupereraSDKCore (Superera SDK, not served on Maven Central): init succeeds; the lifecycle forwards are taken and dropped.
package com.superera.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.superera.authcore.info.SupereraSDKInitResult;
import com.superera.core.info.SupereraSDKConfiguration;

/**
 * SDKInit calls success synchronously on the caller's thread, before it returns, and no path here
 * ever calls failure.
 */
public class SupereraSDKCore {
    private static final SupereraSDKCore INSTANCE = new SupereraSDKCore();

    private SupereraSDKConfiguration configuration;

    public static SupereraSDKCore getInstance() {
        return INSTANCE;
    }

    public void SDKInit(Context context, SupereraSDKConfiguration config, SupereraSDKCallback<SupereraSDKInitResult> callback) {
        configuration = config;
        callback.success(new SupereraSDKInitResult());
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }
}
