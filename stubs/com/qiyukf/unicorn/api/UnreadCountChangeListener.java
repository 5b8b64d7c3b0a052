// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): told the count of unread service messages.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
