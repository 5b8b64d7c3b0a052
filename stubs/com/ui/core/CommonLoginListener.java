// Stand-in for com.ui.core.CommonLoginListener (Superera SDK, not served on Maven Central UI module).
package com.ui.core;

import com.ui.core.login.SupereraSDKUILoginAccessToken;

public interface CommonLoginListener {
    void onLoginSuccess(SupereraSDKUILoginAccessToken token);

    void onReaNameSuccess();

    void onSwitchCount();
}
