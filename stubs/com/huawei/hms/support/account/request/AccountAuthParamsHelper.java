// Stand-in for com.huawei.hms.support.account.request.AccountAuthParamsHelper (Huawei HMS/AGC SDK, not served on Maven Central): builds params from a base set.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private final AccountAuthParams base;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        this.base = base;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(base.scope);
    }
}
