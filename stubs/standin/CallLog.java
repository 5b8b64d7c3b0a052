// Shared by the ad/analytics stand-ins in stubs/ (not a vendor class): the calls one stand-in took, for a test to read.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class CallLog {

    /** The calls taken, oldest first (the last 100): the action (or method) name, and its arguments at the same index. */
    public final List<String> events = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    public synchronized void record(String event, Object... a) {
        events.add(event);
        args.add(a);
        if (events.size() > 100) {
            events.remove(0);
            args.remove(0);
        }
    }
}
