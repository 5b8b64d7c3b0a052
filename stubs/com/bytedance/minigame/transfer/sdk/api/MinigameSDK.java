// Stand-in for com.bytedance.minigame.transfer.sdk.api.MinigameSDK (Douyin minigame transfer SDK, not served on Maven Central): login signs in a plain user made from the app id and package; pay answers cancelled unless a test sets testPaid.
package com.bytedance.minigame.transfer.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPayCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.PayResult;
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MinigameSDK {
    /** Failure code when init or start has not run. */
    public static final int CODE_NOT_READY = -1;
    /** Pay result code of a payment the user cancelled. */
    public static final int CODE_PAY_CANCEL = -1;

    /** Only a test sets this: pay then reports the order as paid (code 0) instead of cancelled. */
    public static boolean testPaid = false;
    /** Only a test sets this: start then fails. */
    public static boolean testStartFailed = false;

    private static InitConfig config;
    private static boolean started;
    private static ILoginListener loginListener;
    private static ILogoutListener logoutListener;

    private static final IAccountService ACCOUNT = new IAccountService() {
        @Override
        public void setLoginListener(ILoginListener listener) {
            loginListener = listener;
        }

        @Override
        public void login(Activity activity) {
            if (loginListener == null) {
                return;
            }
            if (!started) {
                loginListener.onFail(CODE_NOT_READY, "not started");
                return;
            }
            String user = UUID.nameUUIDFromBytes(("minigame:" + config.getAppId() + ":" + activity.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            String code = user + "." + UUID.randomUUID();
            loginListener.onSuccess(() -> code);
        }

        @Override
        public void setLogoutListener(ILogoutListener listener) {
            logoutListener = listener;
        }

        @Override
        public void logout(Activity activity) {
            if (logoutListener != null) {
                logoutListener.onSuccess("logout success");
            }
        }
    };

    private static final IPaymentService PAYMENT = new IPaymentService() {
        @Override
        public void pay(Activity activity, OrderInfo orderInfo, IPayCallback callback) {
            callback.onResult(testPaid ? new PayResult(0, "pay success") : new PayResult(CODE_PAY_CANCEL, "pay cancelled"));
        }

        @Override
        public void showRefundPage(Activity activity, IRefundCallback callback) {
            callback.onExit("{}");
        }
    };

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void start(Activity activity, IStartCallback callback) {
        if (config == null || testStartFailed) {
            callback.onFail(CODE_NOT_READY, "not initialised");
            return;
        }
        started = true;
        callback.onSuccess();
    }

    public static boolean isInited() {
        return config != null;
    }

    public static boolean isStarted() {
        return started;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBusinessService(Class<T> type) {
        if (type == IAccountService.class) {
            return (T) ACCOUNT;
        }
        if (type == IPaymentService.class) {
            return (T) PAYMENT;
        }
        return null;
    }
}
