// Stand-in for com.huawei.hms.support.account.result.AuthAccount (Huawei HMS SDK, not served on Maven Central): a signed-in account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String accessToken;

    public AuthAccount(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
