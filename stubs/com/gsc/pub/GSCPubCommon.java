// Stand-in for com.gsc.pub.GSCPubCommon (bilibili game SDK, not served on Maven Central): signs in a plain user made from the app id and package; pay answers cancelled unless a test sets testPaid.
package com.gsc.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.util.UUID;

public class GSCPubCommon {
    /** Error code when the SDK is not initialised. */
    public static final int CODE_NOT_INIT = 1001;
    /** Error code of a payment the user cancelled. */
    public static final int CODE_PAY_CANCEL = 6001;

    /** Only a test sets this: pay then reports the order as paid instead of cancelled. */
    public static boolean testPaid = false;

    private static final GSCPubCommon INSTANCE = new GSCPubCommon();
    private static Application application;

    private Activity activity;
    private String appId;
    private String uid;
    private boolean heartRunning;
    private ExitCallbackListener exitListener;
    private AccountCallBackListener accountListener;

    public static void applicationAttach(Application app) {
        application = app;
    }

    public static GSCPubCommon getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener) {
        this.activity = activity;
        this.appId = appId;
        this.exitListener = exitListener;
        initListener.onSuccess();
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    public void login(CallbackListener listener) {
        if (activity == null) {
            listener.onFailed(new BSGameSdkError(CODE_NOT_INIT, "not initialised"));
            return;
        }
        uid = Long.toString(Math.abs((long) ("bilibili:" + appId + ":" + activity.getPackageName()).hashCode()));
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", "bili_" + uid);
        bundle.putString("access_token", UUID.randomUUID().toString());
        listener.onSuccess(bundle);
    }

    public void logout(CallbackListener listener) {
        uid = null;
        listener.onSuccess(new Bundle());
    }

    public void pay(long uid, String username, String role, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extInfo, String notifyUrl,
                    String sign, OrderCallbackListener listener) {
        if (testPaid) {
            listener.onSuccess(outTradeNo, "bs" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            listener.onFailed(outTradeNo, new BSGameSdkError(CODE_PAY_CANCEL, "pay cancelled"));
        }
    }

    public void exit(ExitCallbackListener listener) {
        listener.onExit();
    }

    public void startHeart(Activity activity) {
        heartRunning = true;
    }

    public void stopHeart(Activity activity) {
        heartRunning = false;
    }

    public void appOnline(Activity activity) {
    }

    public void appOffline(Activity activity) {
    }

    public void appDestroy(Activity activity) {
    }

    public void createRole(String roleName, String roleId) {
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
    }
}
