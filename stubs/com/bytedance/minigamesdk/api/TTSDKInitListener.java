// Stand-in for com.bytedance.minigamesdk.api.TTSDKInitListener (Douyin cloud-game SDK, not served on Maven Central).
package com.bytedance.minigamesdk.api;

public interface TTSDKInitListener {
    void onCloudSDKInitResult(int code, String msg);

    void onEnvInitResult(int code, boolean isInCloud, String msg);
}
