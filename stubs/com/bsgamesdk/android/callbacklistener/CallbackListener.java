// Stand-in for com.bsgamesdk.android.callbacklistener.CallbackListener (bilibili game SDK, not served on Maven Central).
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
