// Stand-in for com.bytedance.ads.convert.hume.readapk.HumeSDK (Ocean Engine channel reader, not on Maven Central): the channel stamped into the APK, of which there is none here.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /** The channel written into the installed APK at packaging. This build is not stamped: null. */
    public static String getChannel(Context context) {
        return null;
    }
}
