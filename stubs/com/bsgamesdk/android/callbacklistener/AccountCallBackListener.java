// Stand-in for com.bsgamesdk.android.callbacklistener.AccountCallBackListener (bilibili game SDK, not served on Maven Central): told when the session becomes invalid.
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
