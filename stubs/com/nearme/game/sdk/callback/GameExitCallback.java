// Stand-in for com.nearme.game.sdk.callback.GameExitCallback (OPPO game center SDK, not served on Maven Central).
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
