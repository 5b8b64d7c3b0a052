// Stand-in for com.taptap.sdk.core.TapTapSdkOptions (TapTap SDK, not found on Maven Central here): the options handed to TapTapSdk.init, kept as given.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapSdkOptions {
    public final String clientId;
    public final String clientToken;
    public final int region;
    public final String channel;
    public final boolean autoIapEventEnabled;
    public final JSONObject properties;
    public final int logLevel;

    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel,
                            boolean autoIapEventEnabled, JSONObject properties, int logLevel) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
        this.channel = channel;
        this.autoIapEventEnabled = autoIapEventEnabled;
        this.properties = properties;
        this.logLevel = logLevel;
    }
}
