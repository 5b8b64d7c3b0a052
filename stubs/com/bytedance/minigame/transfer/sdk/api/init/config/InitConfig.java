// Stand-in for com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig (Douyin minigame transfer SDK, not served on Maven Central): app credentials and orientation.
package com.bytedance.minigame.transfer.sdk.api.init.config;

public class InitConfig {
    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    private final String appId;
    private final String appKey;
    private final Orientation orientation;
    private final boolean debugMode;

    private InitConfig(Builder b) {
        this.appId = b.appId;
        this.appKey = b.appKey;
        this.orientation = b.orientation;
        this.debugMode = b.debugMode;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final String appId;
        private final String appKey;
        private final Orientation orientation;
        private boolean debugMode;

        public Builder(String appId, String appKey, Orientation orientation) {
            this.appId = appId;
            this.appKey = appKey;
            this.orientation = orientation;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
