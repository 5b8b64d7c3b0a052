// Stand-in for the Douyin cloud-game completion callback (Douyin cloud-game SDK, not served on Maven Central): runs after success or failure.
package com.bytedance.minigamesdk.api;

public interface TTCompleteCallback {
    void onComplete();
}
