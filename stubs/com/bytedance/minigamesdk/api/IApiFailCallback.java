// Stand-in for com.bytedance.minigamesdk.api.IApiFailCallback (Douyin cloud-game SDK, not served on Maven Central).
package com.bytedance.minigamesdk.api;

public interface IApiFailCallback {
    void onFail(ApiError error);
}
