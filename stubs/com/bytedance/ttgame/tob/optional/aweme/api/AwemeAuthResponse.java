// Stand-in for the Douyin authorization response (Douyin game SDK (ttgame tob), not served on Maven Central).
package com.bytedance.ttgame.tob.optional.aweme.api;

public class AwemeAuthResponse {
    private final boolean success;
    private final String authCode;

    public AwemeAuthResponse(boolean success, String authCode) {
        this.success = success;
        this.authCode = authCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAuthCode() {
        return authCode;
    }
}
