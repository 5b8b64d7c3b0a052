// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService (Douyin minigame transfer SDK, not served on Maven Central): results go to the listeners set beforehand.
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

import android.app.Activity;

public interface IAccountService {
    void setLoginListener(ILoginListener listener);

    void login(Activity activity);

    void setLogoutListener(ILogoutListener listener);

    void logout(Activity activity);
}
