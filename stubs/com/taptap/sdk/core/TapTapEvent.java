// Stand-in for com.taptap.sdk.core.TapTapEvent (TapTap SDK, not found on Maven Central here): takes each call and keeps the last ones for a test to read.
package com.taptap.sdk.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TapTapEvent {

    /** The calls taken, oldest first: the method name, and its arguments at the same index. */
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
