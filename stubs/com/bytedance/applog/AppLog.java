// Stand-in for com.bytedance.applog.AppLog (Ocean Engine RangersAppLog, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    /** The calls taken, oldest first: the event (or method) name, and its arguments at the same index. */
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
