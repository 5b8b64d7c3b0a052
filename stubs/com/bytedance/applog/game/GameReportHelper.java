// Stand-in for com.bytedance.applog.game.GameReportHelper (Ocean Engine RangersAppLog game events, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.bytedance.applog.game;

import java.util.List;

import standin.CallLog;

public class GameReportHelper {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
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
