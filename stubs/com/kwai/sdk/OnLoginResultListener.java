// Stand-in for com.kwai.sdk.OnLoginResultListener (Kuaishou game SDK, not served on Maven Central).
package com.kwai.sdk;

import com.kwai.sdk.subbus.account.login.bean.AccountModel;

public interface OnLoginResultListener {
    void onSuccess(AccountModel accountModel);

    void onFail(int errorCode);
}
