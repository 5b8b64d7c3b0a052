// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo (Douyin minigame transfer SDK, not served on Maven Central): a login result.
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface IMinigameUserInfo {
    String getCode();
}
