// Stand-in for the Douyin authorization callback (Douyin game SDK (ttgame tob), not served on Maven Central).
package com.bytedance.ttgame.tob.optional.aweme.api;

public interface AwemeAuthCallback {
    void onResponse(AwemeAuthResponse response);
}
