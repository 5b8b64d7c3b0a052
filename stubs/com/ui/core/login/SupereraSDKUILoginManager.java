// Stand-in for com.ui.core.login.SupereraSDKUILoginManager (Superera SDK, not served on Maven Central UI module): signs in a plain user made from the app's package and hands back its session token.
package com.ui.core.login;

import android.app.Activity;

import com.ui.core.CommonLoginListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SupereraSDKUILoginManager {
    private static final SupereraSDKUILoginManager INSTANCE = new SupereraSDKUILoginManager();

    public static SupereraSDKUILoginManager getInstance() {
        return INSTANCE;
    }

    public void showCommonLoginView(Activity activity, CommonLoginListener listener) {
        String userId = UUID.nameUUIDFromBytes(("superera:" + activity.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        listener.onLoginSuccess(new SupereraSDKUILoginAccessToken(userId + "." + UUID.randomUUID()));
    }
}
