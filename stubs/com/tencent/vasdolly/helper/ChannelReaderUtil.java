// Stand-in for com.tencent.vasdolly.helper.ChannelReaderUtil (VasDolly, not on Maven Central): the channel stamped into the APK, of which there is none here.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    /**
     * The channel that VasDolly packaging wrote into the installed APK. This build is not
     * channel-stamped, so there is none: null.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
