// Stand-in for com.huawei.hms.utils.ResourceLoaderUtil (Huawei HMS/AGC SDK, not served on Maven Central): keeps the context HMS loads its resources from.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context c) {
        context = c;
    }
}
