// Stand-in for com.qq.gdt.action.GDTAction (Tencent GDT conversion SDK, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import standin.CallLog;

public class GDTAction {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
    }

    public static void setPrivateController(PrivateController controller) {
        record("setPrivateController", controller);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init", userActionSetId, appSecretKey);
    }

    public static void start() {
        record("start");
    }

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject params) {
        record(action, params);
    }
}
