// Stand-in for the Douyin cloud-game failure callback (Douyin cloud-game SDK, not served on Maven Central).
package com.bytedance.minigamesdk.api;

public interface TTFailCallback {
    void onFail(int code, String msg);
}
