// Stand-in for com.baidu.mobads.action.BaiduAction (Baidu ad conversion SDK, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import standin.CallLog;

public class BaiduAction {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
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
