// Stand-in for com.huawei.hms.jos.games.PlayersClient (Huawei HMS SDK, not served on Maven Central): the player of the signed-in account, or a failure when nobody is signed in.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class PlayersClient {
    /**
     * isRequirePlayerId is ignored here; in HMS it asks for the player id too.
     */
    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        AuthAccount account = AccountAuthManager.getAuthResult();
        if (account == null) {
            return Task.failure(new ApiException(2001, "not signed in"));
        }
        return Task.success(new Player(account.getOpenId(), account.getAccessToken()));
    }
}
