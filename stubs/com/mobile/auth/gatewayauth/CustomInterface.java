// Stand-in for com.mobile.auth.gatewayauth.CustomInterface (Aliyun phone-number auth, not on Maven Central): told of a click on a view added to the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
