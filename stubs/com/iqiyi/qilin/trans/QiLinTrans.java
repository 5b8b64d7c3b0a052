// Stand-in for com.iqiyi.qilin.trans.QiLinTrans (iQiyi QiLin conversion SDK, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.iqiyi.qilin.trans;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import standin.CallLog;

public class QiLinTrans {

    /** Gets the SDK's answer to {@link #init}. */
    public interface InitCallback {
        void onResult(String data);
    }

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
    }

    public static void setDebug(TransParam.LogLevel level, boolean debug, String tag) {
        record("setDebug", level, debug, tag);
    }

    /** Records the init and answers with the ids it was given. */
    public static void init(Context context, String appId, String appChannel, String oaid, InitCallback callback) {
        record("init", appId, appChannel, oaid);
        if (callback != null) {
            callback.onResult("init appId=" + appId + " appChannel=" + appChannel);
        }
    }

    public static void uploadTrans(String event) {
        record(event);
    }

    public static void uploadTrans(String event, JSONObject params) {
        record(event, params);
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onDestroy() {
        record("onDestroy");
    }
}
