// Stand-in for com.bytedance.minigamesdk.api.IApiSuccessCallback (Douyin cloud-game SDK, not served on Maven Central).
package com.bytedance.minigamesdk.api;

public interface IApiSuccessCallback<T> {
    void onSuccess(T result);
}
