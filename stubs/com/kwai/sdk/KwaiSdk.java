// Stand-in for com.kwai.sdk.KwaiSdk (Kuaishou game SDK, not served on Maven Central): init reports the app's channel, login signs in a plain user made from the app id and package; pay answers cancelled unless a test sets testPaid.
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kwai.sdk.callback.KwaiSdkCallback;
import com.kwai.sdk.subbus.account.login.bean.AccountModel;
import com.kwai.sdk.subbus.pay.model.KwaiPayInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class KwaiSdk {
    /** Failure code when the SDK is not initialised. */
    public static final int CODE_NOT_READY = -1;
    /** Failure code of a payment the user cancelled. */
    public static final int CODE_PAY_CANCEL = -2;

    /** Only a test sets this: pay then reports the order as paid instead of cancelled. */
    public static boolean testPaid = false;

    private static Application application;
    private static String appId;
    private static KwaiSdkCallback sdkCallback;
    private static AccountModel account;

    public static void init(KwaiSdkInitConfig config) {
        application = config.application;
        appId = config.appInfo == null || config.appInfo.getAppId() == null ? "" : config.appInfo.getAppId();
        if (config.initListener != null) {
            config.initListener.onSuccess(appId.isEmpty() ? "ks" : "ks_" + appId);
        }
    }

    public static void setCallback(KwaiSdkCallback callback) {
        sdkCallback = callback;
    }

    public static void login(OnLoginResultListener listener) {
        if (application == null) {
            listener.onFail(CODE_NOT_READY);
            return;
        }
        // Every login yields this same user, taken from app id and package name, with a new random
        // token; no login page is shown, unlike the Kuaishou SDK.
        String userId = UUID.nameUUIDFromBytes(("kwai:" + appId + ":" + application.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        account = new AccountModel(userId, UUID.randomUUID().toString());
        listener.onSuccess(account);
    }

    public static void logoff(OnLogoffResultListener listener) {
        account = null;
        listener.onSuccess();
    }

    public static void pay(KwaiPayInfo info, KwaiPayResultListener listener) {
        if (testPaid) {
            listener.onPaySucceed(new KwaiPayResultListener.DataSucceed());
        } else {
            listener.onPayFailed(new KwaiPayResultListener.DataFailed(CODE_PAY_CANCEL, "pay cancelled"));
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }
}
