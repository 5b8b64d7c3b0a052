// Stand-in for com.nearme.game.sdk.GameCenterSDK (OPPO game center SDK, not served on Maven Central): signs in a plain user made from the app's package; doPay answers cancelled unless a test sets testPaid.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameCenterSDK {
    /** Failure code when nobody is signed in. */
    public static final int CODE_NOT_LOGGED_IN = 1001;
    /** Failure code of a payment the user cancelled. */
    public static final int CODE_PAY_CANCEL = 1004;

    /** Only a test sets this: doPay then reports the order as paid instead of cancelled. */
    public static boolean testPaid = false;

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static String appSecret = "";

    private String ssoid;
    private String token;

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Context context, ApiCallback callback) {
        ssoid = Long.toString(Math.abs((long) ("oppo:" + context.getPackageName()).hashCode()));
        token = UUID.randomUUID().toString();
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (token == null) {
            callback.onFailure("not logged in", CODE_NOT_LOGGED_IN);
            return;
        }
        callback.onSuccess(json("token", token, "ssoid", ssoid));
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (token == null || !token.equals(param.getToken()) || !ssoid.equals(param.getSsoid())) {
            callback.onFailure("not logged in", CODE_NOT_LOGGED_IN);
            return;
        }
        callback.onSuccess(json("ssoid", ssoid, "userName", "oppo_" + ssoid));
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess("report success");
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        if (testPaid) {
            callback.onSuccess("pay success");
        } else {
            callback.onFailure("pay cancelled", CODE_PAY_CANCEL);
        }
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    private static String json(String k1, String v1, String k2, String v2) {
        try {
            return new JSONObject().put(k1, v1).put(k2, v2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
