// Stand-in for com.vivo.unionsdk.open.VivoUnionSDK (vivo union SDK, not served on Maven Central): signs in a plain user made from the app id and package; pay answers cancelled unless a test sets testPaid.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VivoUnionSDK {
    /** Pay result code of a successful payment. */
    public static final int PAY_SUCCESS = 0;
    /** Pay result code of a payment the user cancelled. */
    public static final int PAY_CANCEL = -1;

    /** Only a test sets this: payV2 then reports the order as paid instead of cancelled. */
    public static boolean testPaid = false;

    private static Context appContext;
    private static String appId = "";
    private static boolean privacyAgreed;
    private static VivoAccountCallback accountCallback;
    private static VivoRoleInfo lastRole;

    public static void initSdk(Context context, String id, boolean debug, VivoConfigInfo config) {
        appContext = context.getApplicationContext();
        appId = id == null ? "" : id;
        privacyAgreed = config.passPrivacy;
    }

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Calls back at once with no login screen, whereas the vivo SDK signs the player in through
     * its own screen and may end in onVivoAccountLoginCancel.
     */
    public static void login(Activity activity) {
        if (accountCallback == null) {
            return;
        }
        String openId = UUID.nameUUIDFromBytes(("vivo:" + appId + ":" + activity.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        accountCallback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, UUID.randomUUID().toString());
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        OrderResultInfo result = new OrderResultInfo(info.cpOrderNo, testPaid ? UUID.randomUUID().toString() : "");
        callback.onVivoPayResult(testPaid ? PAY_SUCCESS : PAY_CANCEL, result);
    }

    /**
     * Always confirms with no dialog, whereas the vivo SDK asks the player first.
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        callback.onExitConfirm();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRole = roleInfo;
    }
}
