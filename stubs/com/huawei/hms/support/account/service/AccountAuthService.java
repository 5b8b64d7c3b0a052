// Stand-in for com.huawei.hms.support.account.service.AccountAuthService (Huawei HMS SDK, not served on Maven Central): the sign-in Intent carries a plain user made from the app's package; signOut forgets the account.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final String EXTRA_OPEN_ID = "openId";

    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        // Same open id on every device, taken from the package name alone; in HMS it belongs to
        // whoever signs in.
        String openId = UUID.nameUUIDFromBytes(("huawei:" + activity.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        AccountAuthManager.pendingOpenId = openId;
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_OPEN_ID, openId).putExtra("scope", params.getScope());
    }

    public Task<Void> signOut() {
        AccountAuthManager.signOutAccount();
        return Task.success(null);
    }
}
