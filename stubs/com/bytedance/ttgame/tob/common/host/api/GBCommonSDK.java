// Stand-in for com.bytedance.ttgame.tob.common.host.api.GBCommonSDK (Douyin game SDK (ttgame tob), not served on Maven Central): init succeeds; authorization grants a code for a plain user made from the app's package; the data-link reports are taken and the last one kept.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.AwemeAuthResponse;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GBCommonSDK {
    /** The last data-link report, e.g. "login:<openId>", for a test to read. */
    public static String lastReport;

    private static Application application;
    private static Activity gameActivity;

    private static final IAwemeService AWEME = new IAwemeService() {
        @Override
        public void authorize(Activity activity, String scope, AwemeAuthCallback callback) {
            String user = UUID.nameUUIDFromBytes(("douyin:" + activity.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            callback.onResponse(new AwemeAuthResponse(true, user + "." + UUID.randomUUID()));
        }
    };

    private static final IDataLinkService DATA_LINK = new IDataLinkService() {
        @Override
        public boolean onAccountRegister(String openId) {
            lastReport = "register:" + openId;
            return true;
        }

        @Override
        public boolean onAccountLogin(String openId, long lastLoginTime) {
            lastReport = "login:" + openId;
            return true;
        }

        @Override
        public boolean onPay(String openId, String roleId, String orderId, int amount, String productId,
                             String productName, String productDesc) {
            lastReport = "pay:" + orderId + ":" + amount;
            return true;
        }
    };

    public static void onCreate(Application app) {
        application = app;
    }

    public static void init(Activity activity, InitCallback callback) {
        callback.onSuccess();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == IAwemeService.class) {
            return (T) AWEME;
        }
        if (type == IDataLinkService.class) {
            return (T) DATA_LINK;
        }
        return null;
    }
}
