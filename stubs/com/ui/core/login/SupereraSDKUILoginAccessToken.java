// Stand-in for com.ui.core.login.SupereraSDKUILoginAccessToken (Superera SDK, not served on Maven Central UI module): a session token.
package com.ui.core.login;

public class SupereraSDKUILoginAccessToken {
    private final String sessionToken;

    public SupereraSDKUILoginAccessToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
