// Stand-in for the Douyin cloud-game success callback (Douyin cloud-game SDK, not served on Maven Central).
package com.bytedance.minigamesdk.api;

import org.json.JSONObject;

public interface TTSuccessCallback {
    void onSuccess(JSONObject data);
}
