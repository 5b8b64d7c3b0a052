// Stand-in for com.bytedance.minigamesdk.TT (Douyin cloud-game SDK, not served on Maven Central): runs locally (not in the cloud); login signs in a plain user made from the app's package; payment answers cancelled unless a test sets testPaid.
package com.bytedance.minigamesdk;

import android.app.Activity;
import android.os.Build;

import com.bytedance.minigamesdk.api.PayParams;
import com.bytedance.minigamesdk.api.TTCompleteCallback;
import com.bytedance.minigamesdk.api.TTFailCallback;
import com.bytedance.minigamesdk.api.TTGetArchiveResultParam;
import com.bytedance.minigamesdk.api.TTGetArchiveResultResult;
import com.bytedance.minigamesdk.api.TTSDKInitListener;
import com.bytedance.minigamesdk.api.TTSuccessCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TT {
    /** Failure code when initSDK has not run. */
    public static final int CODE_NOT_INIT = -1;
    /** Failure code of a payment the user cancelled. */
    public static final int CODE_PAY_CANCEL = -2;

    /** Only a test sets this: payments then report paid instead of cancelled. */
    public static boolean testPaid = false;
    /** Only a test sets this: init and login then report failure. */
    public static boolean testFailed = false;

    private static boolean phoneNumberGranted;
    private static boolean shortcutAdded;

    private Activity activity;

    public void initSDK(Activity activity, TTSDKInitListener listener) {
        this.activity = activity;
        listener.onEnvInitResult(0, false, "local");
        listener.onCloudSDKInitResult(testFailed ? CODE_NOT_INIT : 0, testFailed ? "init failed" : "ok");
    }

    /** No cloud save exists when the game runs locally. */
    public void getArchiveResult(TTGetArchiveResultParam param) {
        if (param.getSuccess() != null) {
            param.getSuccess().onSuccess(new TTGetArchiveResultResult(false, false));
        }
    }

    public void getLaunchOptionsSync(TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        ok(success, complete, json("query", ""));
    }

    public void getSystemInfo(Activity activity, TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        JSONObject info = json("platform", "android");
        try {
            info.put("brand", Build.BRAND).put("model", Build.MODEL).put("system", "Android " + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ok(success, complete, info);
    }

    public void login(boolean force, TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        if (activity == null || testFailed) {
            fail(fail, complete, CODE_NOT_INIT, "not initialised");
            return;
        }
        String anonymous = UUID.nameUUIDFromBytes(("cloud_douyin:" + activity.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        JSONObject data = json("anonymousCode", anonymous);
        try {
            data.put("code", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ok(success, complete, data);
    }

    public void getPhoneNumberAuthState(TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        ok(success, complete, json("is_auth", phoneNumberGranted));
    }

    /** The user grants the phone number. */
    public void grantPhoneNumber(TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        phoneNumberGranted = true;
        ok(success, complete, json("is_auth", true));
    }

    public void navigateToScene(String scene, TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        ok(success, complete, json("scene", scene));
    }

    public void requestGamePayment(PayParams params, TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        pay(params, success, fail, complete);
    }

    public void openAwemeCustomerService(PayParams params, TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        pay(params, success, fail, complete);
    }

    public void checkShortcut(TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        JSONObject status = json("exist", shortcutAdded);
        try {
            status.put("needUpdate", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ok(success, complete, json("status", status));
    }

    public void addShortcut(TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        shortcutAdded = true;
        ok(success, complete, new JSONObject());
    }

    private static void pay(PayParams params, TTSuccessCallback success, TTFailCallback fail, TTCompleteCallback complete) {
        if (testPaid) {
            ok(success, complete, json("customId", params.getCustomId()));
        } else {
            fail(fail, complete, CODE_PAY_CANCEL, "pay cancelled");
        }
    }

    private static void ok(TTSuccessCallback success, TTCompleteCallback complete, JSONObject data) {
        success.onSuccess(data);
        complete.onComplete();
    }

    private static void fail(TTFailCallback fail, TTCompleteCallback complete, int code, String msg) {
        fail.onFail(code, msg);
        complete.onComplete();
    }

    private static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
