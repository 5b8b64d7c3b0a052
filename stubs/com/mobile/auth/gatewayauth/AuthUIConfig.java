// Stand-in for com.mobile.auth.gatewayauth.AuthUIConfig (Aliyun phone-number auth, not on Maven Central): the auth page's look, kept as given (setter name to value).
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Records each builder setter's name and argument in a map and shows nothing, unlike the Aliyun
 * phone-number auth SDK, whose builder settings shape the auth page that it displays; setters
 * taking two values store them as a list, a setter called twice keeps only its last value, and
 * create() passes the config a copy of the map, so later builder calls leave a built config
 * unchanged.
 */
public class AuthUIConfig {
    /** Each setter's name and the value it was given. */
    public final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String setter, Object value) {
            values.put(setter, value);
            return this;
        }

        public Builder setAppPrivacyColor(int a, int b) { return put("setAppPrivacyColor", Arrays.asList(a, b)); }
        public Builder setAppPrivacyOne(String a, String b) { return put("setAppPrivacyOne", Arrays.asList(a, b)); }
        public Builder setAppPrivacyTwo(String a, String b) { return put("setAppPrivacyTwo", Arrays.asList(a, b)); }
        public Builder setBottomNavColor(int v) { return put("setBottomNavColor", v); }
        public Builder setDialogAlpha(float v) { return put("setDialogAlpha", v); }
        public Builder setDialogCenterm(boolean v) { return put("setDialogCenterm", v); }
        public Builder setDialogHeight(int v) { return put("setDialogHeight", v); }
        public Builder setDialogOffsetX(int v) { return put("setDialogOffsetX", v); }
        public Builder setDialogOffsetY(int v) { return put("setDialogOffsetY", v); }
        public Builder setDialogWidth(int v) { return put("setDialogWidth", v); }
        public Builder setLightColor(boolean v) { return put("setLightColor", v); }
        public Builder setLogBtnBackgroundDrawable(Drawable v) { return put("setLogBtnBackgroundDrawable", v); }
        public Builder setLogBtnHeight(int v) { return put("setLogBtnHeight", v); }
        public Builder setLogBtnLayoutGravity(int v) { return put("setLogBtnLayoutGravity", v); }
        public Builder setLogBtnOffsetY(int v) { return put("setLogBtnOffsetY", v); }
        public Builder setLogBtnTextSizeDp(int v) { return put("setLogBtnTextSizeDp", v); }
        public Builder setLogBtnToastHidden(boolean v) { return put("setLogBtnToastHidden", v); }
        public Builder setLogBtnWidth(int v) { return put("setLogBtnWidth", v); }
        public Builder setNavColor(int v) { return put("setNavColor", v); }
        public Builder setNavHidden(boolean v) { return put("setNavHidden", v); }
        public Builder setNumFieldOffsetY(int v) { return put("setNumFieldOffsetY", v); }
        public Builder setNumberLayoutGravity(int v) { return put("setNumberLayoutGravity", v); }
        public Builder setNumberSizeDp(int v) { return put("setNumberSizeDp", v); }
        public Builder setPackageName(String v) { return put("setPackageName", v); }
        public Builder setPageBackgroundDrawable(Drawable v) { return put("setPageBackgroundDrawable", v); }
        public Builder setPrivacyAlertAlignment(int v) { return put("setPrivacyAlertAlignment", v); }
        public Builder setPrivacyAlertBackgroundColor(int v) { return put("setPrivacyAlertBackgroundColor", v); }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable v) { return put("setPrivacyAlertBtnBackgroundImgDrawable", v); }
        public Builder setPrivacyAlertBtnHeigth(int v) { return put("setPrivacyAlertBtnHeigth", v); }
        public Builder setPrivacyAlertBtnTextColor(int v) { return put("setPrivacyAlertBtnTextColor", v); }
        public Builder setPrivacyAlertBtnWidth(int v) { return put("setPrivacyAlertBtnWidth", v); }
        public Builder setPrivacyAlertCloseImagPath(String v) { return put("setPrivacyAlertCloseImagPath", v); }
        public Builder setPrivacyAlertCloseImgHeight(int v) { return put("setPrivacyAlertCloseImgHeight", v); }
        public Builder setPrivacyAlertCloseImgWidth(int v) { return put("setPrivacyAlertCloseImgWidth", v); }
        public Builder setPrivacyAlertCloseScaleType(ImageView.ScaleType v) { return put("setPrivacyAlertCloseScaleType", v); }
        public Builder setPrivacyAlertContentColor(int v) { return put("setPrivacyAlertContentColor", v); }
        public Builder setPrivacyAlertContentHorizontalMargin(int v) { return put("setPrivacyAlertContentHorizontalMargin", v); }
        public Builder setPrivacyAlertContentTextSize(int v) { return put("setPrivacyAlertContentTextSize", v); }
        public Builder setPrivacyAlertContentVerticalMargin(int v) { return put("setPrivacyAlertContentVerticalMargin", v); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] v) { return put("setPrivacyAlertCornerRadiusArray", v); }
        public Builder setPrivacyAlertHeight(int v) { return put("setPrivacyAlertHeight", v); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v) { return put("setPrivacyAlertIsNeedAutoLogin", v); }
        public Builder setPrivacyAlertIsNeedShow(boolean v) { return put("setPrivacyAlertIsNeedShow", v); }
        public Builder setPrivacyAlertMaskAlpha(float v) { return put("setPrivacyAlertMaskAlpha", v); }
        public Builder setPrivacyAlertTitleColor(int v) { return put("setPrivacyAlertTitleColor", v); }
        public Builder setPrivacyAlertTitleContent(String v) { return put("setPrivacyAlertTitleContent", v); }
        public Builder setPrivacyAlertTitleTextSize(int v) { return put("setPrivacyAlertTitleTextSize", v); }
        public Builder setPrivacyAlertWidth(int v) { return put("setPrivacyAlertWidth", v); }
        public Builder setPrivacyConectTexts(String[] v) { return put("setPrivacyConectTexts", v); }
        public Builder setPrivacyMargin(int v) { return put("setPrivacyMargin", v); }
        public Builder setPrivacyOffsetY_B(int v) { return put("setPrivacyOffsetY_B", v); }
        public Builder setPrivacyTextSize(int v) { return put("setPrivacyTextSize", v); }
        public Builder setProtocolAction(String v) { return put("setProtocolAction", v); }
        public Builder setScreenOrientation(int v) { return put("setScreenOrientation", v); }
        public Builder setSloganHidden(boolean v) { return put("setSloganHidden", v); }
        public Builder setStatusBarColor(int v) { return put("setStatusBarColor", v); }
        public Builder setStatusBarHidden(boolean v) { return put("setStatusBarHidden", v); }
        public Builder setStatusBarUIFlag(int v) { return put("setStatusBarUIFlag", v); }
        public Builder setSwitchAccHidden(boolean v) { return put("setSwitchAccHidden", v); }
        public Builder setVendorPrivacyPrefix(String v) { return put("setVendorPrivacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return put("setVendorPrivacySuffix", v); }
        public Builder setWebNavColor(int v) { return put("setWebNavColor", v); }
        public Builder setWebNavTextSizeDp(int v) { return put("setWebNavTextSizeDp", v); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
