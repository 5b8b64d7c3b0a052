// Stand-in for com.taptap.sdk.core.TapTapEvent (TapTap SDK, not found on Maven Central here): takes each call and keeps the last ones for a test to read.
package com.taptap.sdk.core;

import org.json.JSONObject;

import java.util.List;

import standin.CallLog;

public class TapTapEvent {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
    }

    public static void setUserId(String userId, JSONObject properties) {
        record("setUserId", userId, properties);
    }

    public static void clearUser() {
        record("clearUser");
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        record("logPurchasedEvent", event);
    }
}
