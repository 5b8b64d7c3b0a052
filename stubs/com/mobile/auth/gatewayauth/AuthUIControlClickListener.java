// Stand-in for com.mobile.auth.gatewayauth.AuthUIControlClickListener (Aliyun phone-number auth, not on Maven Central): told of clicks on the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
