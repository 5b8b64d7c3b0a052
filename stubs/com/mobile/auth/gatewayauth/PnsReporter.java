// Stand-in for com.mobile.auth.gatewayauth.PnsReporter (Aliyun phone-number auth, not on Maven Central): the SDK's log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
