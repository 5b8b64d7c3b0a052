// Stand-in for com.kwai.sdk.subbus.account.login.bean.AccountModel (Kuaishou game SDK, not served on Maven Central): a signed-in account.
package com.kwai.sdk.subbus.account.login.bean;

public class AccountModel {
    private final String sdkUserId;
    private final String sdkToken;

    public AccountModel(String sdkUserId, String sdkToken) {
        this.sdkUserId = sdkUserId;
        this.sdkToken = sdkToken;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }
}
