// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): look of the chat screens.
package com.qiyukf.unicorn.api;

public class UICustomization {
    /** An ActivityInfo.SCREEN_ORIENTATION_* value. */
    public int screenOrientation;
}
