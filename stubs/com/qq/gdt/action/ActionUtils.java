// Stand-in for com.qq.gdt.action.ActionUtils (Tencent GDT conversion SDK, not on Maven Central): takes the role reports and keeps the last ones for a test to read.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.List;

public class ActionUtils {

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

    public static void onUpdateLevel(int level) {
        record("onUpdateLevel", level);
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole", roleName);
    }
}
