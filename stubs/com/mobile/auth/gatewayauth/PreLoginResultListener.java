// Stand-in for com.mobile.auth.gatewayauth.PreLoginResultListener (Aliyun phone-number auth, not on Maven Central): gets the outcome of PhoneNumberAuthHelper.accelerateLoginPage.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
