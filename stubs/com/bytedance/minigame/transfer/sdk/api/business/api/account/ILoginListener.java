// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener (Douyin minigame transfer SDK, not served on Maven Central).
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface ILoginListener {
    void onSuccess(IMinigameUserInfo userInfo);

    void onFail(int code, String msg);
}
