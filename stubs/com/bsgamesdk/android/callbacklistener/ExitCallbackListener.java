// Stand-in for com.bsgamesdk.android.callbacklistener.ExitCallbackListener (bilibili game SDK, not served on Maven Central).
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
