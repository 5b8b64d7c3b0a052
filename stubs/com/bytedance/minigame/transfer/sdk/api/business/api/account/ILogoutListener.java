// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener (Douyin minigame transfer SDK, not served on Maven Central).
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface ILogoutListener {
    void onSuccess(String logoutResult);

    void onFail(int code, String msg);
}
