// Stand-in for com.bsgamesdk.android.callbacklistener.InitCallbackListener (bilibili game SDK, not served on Maven Central).
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
