// Stand-in for com.mobile.auth.gatewayauth.TokenResultListener (Aliyun phone-number auth, not on Maven Central): gets PhoneNumberAuthHelper's results as JSON text with a "code".
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
