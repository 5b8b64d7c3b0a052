// Stand-in for com.bytedance.applog.game.GameReportHelper (Ocean Engine RangersAppLog game events, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {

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

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister", method, success);
    }

    public static void onEventLogin(String method, boolean success) {
        record("onEventLogin", method, success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean success, int currencyAmount) {
        record("onEventPurchase", contentType, contentName, contentId, contentNum, paymentChannel, currency, success,
                currencyAmount);
    }

    public static void onEventCreateGameRole(String roleId) {
        record("onEventCreateGameRole", roleId);
    }
}
