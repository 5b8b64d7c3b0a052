// Stand-in for com.bytedance.minigamesdk.api.ApiError (Douyin cloud-game SDK, not served on Maven Central).
package com.bytedance.minigamesdk.api;

public class ApiError {
    private final int code;
    private final String msg;

    public ApiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", msg=" + msg + "}";
    }
}
