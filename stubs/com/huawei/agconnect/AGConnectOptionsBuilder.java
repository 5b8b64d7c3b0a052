// Stand-in for com.huawei.agconnect.AGConnectOptionsBuilder (Huawei HMS/AGC SDK, not served on Maven Central): holds the region and the agconnect-services.json stream.
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {
    AGCRoutePolicy routePolicy;
    InputStream inputStream;

    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy policy) {
        this.routePolicy = policy;
        return this;
    }

    public AGConnectOptionsBuilder setInputStream(InputStream stream) {
        this.inputStream = stream;
        return this;
    }
}
