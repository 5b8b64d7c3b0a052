// Stand-in for com.baidu.mobads.action.BaiduAction (Baidu ad conversion SDK, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {

    /** The calls taken, oldest first: the action (or method) name, and its arguments at the same index. */
    public static final List<String> events = new ArrayList<>();
    public static final List<Object[]> args = new ArrayList<>();

    private static synchronized void record(String event, Object... a) {
        events.add(event);
        args.add(a);
        if (events.size() > 100) {
            events.remove(0);
            args.remove(0);
        }
    }

    public static void enableClip(boolean enable) {
        record("enableClip", enable);
    }

    public static void setPrintLog(boolean print) {
        record("setPrintLog", print);
    }

    public static void disenableMiit(boolean disable) {
        record("disenableMiit", disable);
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        record("init", userActionSetId, appSecretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval", days);
    }

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject params) {
        record(action, params);
    }

    public static void setOaid(String oaid) {
        record("setOaid", oaid);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus", status);
    }
}
