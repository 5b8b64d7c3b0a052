// Stand-in for com.huawei.hms.support.account.request.AccountAuthParams (Huawei HMS/AGC SDK, not served on Maven Central): the sign-in scope set.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams("game");

    final String scope;

    AccountAuthParams(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
