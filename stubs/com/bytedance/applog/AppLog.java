// Stand-in for com.bytedance.applog.AppLog (Ocean Engine RangersAppLog, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import standin.CallLog;

public class AppLog {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("setEncryptAndCompress", enable);
    }

    /** Records the config it was given (its appId and channel are readable from it). */
    public static void init(Context context, InitConfig config, Activity activity) {
        record("init", config);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event, params);
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }
}
