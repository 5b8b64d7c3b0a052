// Stand-in for com.huawei.hms.jos.games.Games (Huawei HMS SDK, not served on Maven Central): hands out the floating-button and player clients.
package com.huawei.hms.jos.games;

import android.app.Activity;

public class Games {
    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
