// Stand-in for com.kwai.sdk.KwaiSdkInitConfig (Kuaishou game SDK, not served on Maven Central): init settings.
package com.kwai.sdk;

import android.app.Application;

import com.kwai.sdk.base.bean.KwaiAppInfo;
import com.kwai.sdk.combus.init.KwaiInitListener;

public class KwaiSdkInitConfig {
    Application application;
    KwaiAppInfo appInfo;
    KwaiInitListener initListener;

    public KwaiSdkInitConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public KwaiSdkInitConfig setAppInfo(KwaiAppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public KwaiSdkInitConfig setInitListener(KwaiInitListener initListener) {
        this.initListener = initListener;
        return this;
    }
}
