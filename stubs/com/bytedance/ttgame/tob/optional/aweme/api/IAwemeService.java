// Stand-in for com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService (Douyin game SDK (ttgame tob), not served on Maven Central): Douyin account authorization.
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

public interface IAwemeService {
    void authorize(Activity activity, String scope, AwemeAuthCallback callback);
}
