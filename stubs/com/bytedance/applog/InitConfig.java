// Stand-in for com.bytedance.applog.InitConfig (Ocean Engine RangersAppLog, not on Maven Central): the settings handed to AppLog.init, kept as given.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean enablePlay;
    public boolean imeiEnable;
    public boolean macEnable;
    public boolean androidIdEnabled;
    public boolean logEnable;
    public ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
