// Stand-in for com.ui.core.realname.SupereraSDKUIRealNameManager (Superera SDK, not served on Maven Central UI module): the guide page counts as shown.
package com.ui.core.realname;

import android.app.Activity;

import com.ui.core.CommonListener;

public class SupereraSDKUIRealNameManager {
    private static final SupereraSDKUIRealNameManager INSTANCE = new SupereraSDKUIRealNameManager();

    public static SupereraSDKUIRealNameManager getInstance() {
        return INSTANCE;
    }

    public void showGuidPageView(Activity activity, CommonListener<Object, Object> listener) {
        listener.success(null);
    }
}
