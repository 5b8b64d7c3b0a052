// Stand-in for com.superera.core.info.SupereraSDKError (Superera SDK, not served on Maven Central).
package com.superera.core.info;

public class SupereraSDKError {
    private final int code;
    private final String message;

    public SupereraSDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SupereraSDKError{code=" + code + ", message=" + message + "}";
    }
}
