// Stand-in for com.huawei.hms.jos.games.player.Player (Huawei HMS SDK, not served on Maven Central): the signed-in game player.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String openId;
    private final String accessToken;

    public Player(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
