// Stand-in for com.superera.core.info.SupereraSDKConfiguration (Superera SDK, not served on Maven Central): init settings.
package com.superera.core.info;

public class SupereraSDKConfiguration {
    public SupereraSDKConfiguration(String appVersion) {
    }
}
