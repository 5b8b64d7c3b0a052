// Stand-in for com.superera.core.info.SupereraSDKConfiguration (Superera SDK, not served on Maven Central): init settings.
package com.superera.core.info;

public class SupereraSDKConfiguration {
    private final String appVersion;

    public SupereraSDKConfiguration(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
