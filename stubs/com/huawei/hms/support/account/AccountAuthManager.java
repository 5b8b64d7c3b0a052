// Stand-in for com.huawei.hms.support.account.AccountAuthManager (Huawei HMS SDK, not served on Maven Central): turns the sign-in result into the signed-in account.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.UUID;

public class AccountAuthManager {
    /** Set by {@link AccountAuthService#getSignInIntent()} for the sign-in in progress. */
    public static String pendingOpenId;
    private static AuthAccount account;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    /** The result Intent's open id, else the one of the sign-in in progress; neither fails the task. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(AccountAuthService.EXTRA_OPEN_ID);
        if (openId == null) {
            openId = pendingOpenId;
        }
        pendingOpenId = null;
        if (openId == null) {
            return Task.failure(new ApiException(2001, "not signed in"));
        }
        // The access token is a new random UUID on each parse, not one issued by HMS.
        account = new AuthAccount(openId, UUID.randomUUID().toString());
        return Task.success(account);
    }

    /** The signed-in account, or null. */
    public static AuthAccount getAuthResult() {
        return account;
    }

    public static void signOutAccount() {
        account = null;
    }
}
