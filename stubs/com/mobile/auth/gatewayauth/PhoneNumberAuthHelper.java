// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (Aliyun phone-number one-key login, not on Maven Central): vouches for the device SIM's own number, which is the token it hands out.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The real SDK asks the carrier, over mobile data, for a token that stands for the SIM's number. Here
 * the "carrier" is the device itself: with a ready SIM whose number is known (TelephonyManager), the
 * token is that number; with no SIM the result code is 600007, with no known number 600008.
 * Results reach the listener on the main thread as JSON text: {"code": "...", "msg": "...", "token": "..."}.
 */
public class PhoneNumberAuthHelper {
    private static final String SUCCESS = "600000";
    private static final String ENV_OK = "600024";
    private static final String NO_SIM = "600007";
    private static final String NO_NUMBER = "600008";

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    /** What the host put on the auth page (this stand-in shows no page; they are only kept). */
    public final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    public final Map<String, AuthRegisterViewConfig> viewConfigs = new HashMap<>();
    public AuthUIConfig authUIConfig;
    public AuthUIControlClickListener uiClickListener;
    /** True from a getLoginToken that got a token until quitLoginPage. */
    public boolean authPageShown;

    private PhoneNumberAuthHelper(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** One helper per process; each call makes {@code listener} the one that gets results. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    /** The host's secret for the carrier service, which this stand-in does not call. */
    public void setAuthSDKInfo(String info) {
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** The host closes the page itself on cancel; there is no page here, so nothing changes. */
    public void userControlAuthPageCancel() {
    }

    /** Reports whether this device can be vouched for: code 600024 when it can, else the failure code. */
    public void checkEnvAvailable(int type) {
        String number = number();
        String code = code(number);
        if (code.equals(SUCCESS)) {
            post(true, result(ENV_OK, "env available", null));
        } else {
            post(false, result(code, message(code), null));
        }
    }

    /** Prefetch: tells {@code l} the carrier name on success, or it and the failure JSON. */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener l) {
        final String vendor = vendor();
        final String code = code(number());
        main.post(() -> {
            if (code.equals(SUCCESS)) {
                l.onTokenSuccess(vendor);
            } else {
                l.onTokenFailed(vendor, result(code, message(code), null));
            }
        });
    }

    /** Hands the SIM's number out as the token with code 600000, or the failure code. */
    public void getLoginToken(Context ctx, int timeout) {
        String number = number();
        String code = code(number);
        if (code.equals(SUCCESS)) {
            authPageShown = true;
            post(true, result(SUCCESS, "token ok", number));
        } else {
            post(false, result(code, message(code), null));
        }
    }

    public void quitLoginPage() {
        authPageShown = false;
    }

    public void setUIClickListener(AuthUIControlClickListener l) {
        uiClickListener = l;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /** The host adds nothing to the privacy dialog, so there is nothing to remove. */
    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    /** The SIM's own number, "" when unknown, or null when no SIM is ready. */
    private String number() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String code(String number) {
        if (number == null) {
            return NO_SIM;
        }
        return TextUtils.isEmpty(number) ? NO_NUMBER : SUCCESS;
    }

    private static String message(String code) {
        return code.equals(NO_SIM) ? "no SIM card" : "SIM number unknown, mobile data off";
    }

    private String vendor() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    private static String result(String code, String msg, String token) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                json.put("token", token);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Results reach the listener that is current when they arrive, on the main thread. */
    private void post(final boolean success, final String ret) {
        main.post(() -> {
            TokenResultListener l = listener;
            if (l == null) {
                return;
            }
            if (success) {
                l.onTokenSuccess(ret);
            } else {
                l.onTokenFailed(ret);
            }
        });
    }
}
