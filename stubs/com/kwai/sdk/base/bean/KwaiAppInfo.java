// Stand-in for com.kwai.sdk.base.bean.KwaiAppInfo (Kuaishou game SDK, not served on Maven Central): the app's settings.
package com.kwai.sdk.base.bean;

public class KwaiAppInfo {
    private String appId;
    private String appName;
    private boolean allowTourist;
    private boolean userPopup;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isAllowTourist() {
        return allowTourist;
    }

    public void setAllowTourist(boolean allowTourist) {
        this.allowTourist = allowTourist;
    }

    public boolean isUserPopup() {
        return userPopup;
    }

    public void setUserPopup(boolean userPopup) {
        this.userPopup = userPopup;
    }
}
