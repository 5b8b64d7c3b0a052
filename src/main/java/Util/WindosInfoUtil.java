/*
 * Builds a JSON description of the screen for the game: pixel size, density, status bar height,
 * notch height, and a safe area. getWindowInfo reads everything through the static mMainActivity,
 * which must be set before it is called. On API 28 and above, the notch comes from the window's
 * DisplayCutout. Below that, four vendor checks run in turn, each pairing a brand test on
 * Build.MANUFACTURER or Build.BRAND with a vendor-specific probe. Each matching vendor overwrites
 * isHaveNotch, so the last match decides. The nested SystemProperties helper reads system
 * properties by reflection and falls back to a default.
 */
package Util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

import yxActivity.YxMainActivity;

public class WindosInfoUtil {

    /**
     * Must be assigned before getWindowInfo runs, because every lookup there dereferences this
     * field.
     */
    public static YxMainActivity mMainActivity;

    /**
     * Returns the JSON as a string. Because the return sits in finally, whatever was put into map
     * so far is returned even if an exception stops the puts midway, so later keys can be absent.
     */
    public static String getWindowInfo() {
        YxLogger.d("--*-- 开始getWindowInfo --*--");
        String ret = "";
        // 状态栏高度
        int statusBarHeight = 0;
        // getIdentifier returns 0 when no such system dimen exists, leaving statusBarHeight at 0.
        int resourceId = mMainActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mMainActivity.getResources().getDimensionPixelSize(resourceId);
        }

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        mMainActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // 屏幕宽度
        int screenWidth = dm.widthPixels;
        // 屏幕高度
        int screenHeight = dm.heightPixels;
        // 刘海高度
        int iNotchHeight = 0;
        // 显示相关
        float density = mMainActivity.getResources().getDisplayMetrics().density;
        // 屏幕可见区域
        Rect outRect = new Rect();
        // A visible frame whose top is above 0 means something, taken here to be the status bar,
        // occupies the top of the window.
        mMainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // 状态栏是否显示
        boolean isShowStatusBar = outRect.top > 0;
        YxLogger.d("isShowStatusBar ：" + isShowStatusBar);
        // 是否刘海屏
        boolean isHaveNotch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            YxLogger.d("notchHeight 1 ：0");
            // getDisplayCutout returns null on a display without a cutout, which leaves
            // isHaveNotch false and iNotchHeight 0.
            DisplayCutout displayCutout = mMainActivity.getWindow().getDecorView().getRootWindowInsets()
                    .getDisplayCutout();
            if (displayCutout != null) {
                isHaveNotch = true;
                iNotchHeight = displayCutout.getSafeInsetTop();
                YxLogger.d("notchHeight 2 ：" + iNotchHeight);
            }
        } else {
            // Only a yes/no answer comes from these vendor probes, so iNotchHeight stays 0 on this
            // path.
            if (isOppo()) {
                isHaveNotch = hasOppoNotch(mMainActivity);
                YxLogger.d("oppo isHaveNotch " + isHaveNotch);
            } else {
                YxLogger.d("not isOppo");
            }
            if (isHuawei()) {
                isHaveNotch = hasHuaweiNotch(mMainActivity);
                YxLogger.d("huawei isHaveNotch " + isHaveNotch);
            } else {
                YxLogger.d("not isHuawei");
            }
            if (isXiaomi()) {
                isHaveNotch = hasXiaomiNotch(mMainActivity);
                YxLogger.d("xiaomi isHaveNotch " + isHaveNotch);
            } else {
                YxLogger.d("not isXiaomi");
            }
            if (isVivo()) {
                isHaveNotch = hasVivoNotch(mMainActivity);
                YxLogger.d("vivo isHaveNotch " + isHaveNotch);
            } else {
                YxLogger.d("not isVivo");
            }

        }

        JSONObject map = new JSONObject();
        JSONObject safeAreaMap = new JSONObject();
        try {
            safeAreaMap.put("left", 0);
            safeAreaMap.put("right", 0);
            // On API 28 and above, with a 2400 px screen and an 80 px cutout inset, top is 80 and
            // height is 2320. Below 28, the status bar height is used instead, but only when the
            // status bar shows and a notch was found. Otherwise the full height is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                safeAreaMap.put("top", iNotchHeight);
                safeAreaMap.put("height", screenHeight - iNotchHeight);
            } else {
                if (isShowStatusBar && isHaveNotch) {
                    safeAreaMap.put("top", statusBarHeight);
                    safeAreaMap.put("height", screenHeight - statusBarHeight);
                } else {
                    safeAreaMap.put("top", 0);
                    safeAreaMap.put("height", screenHeight);
                }
            }
            safeAreaMap.put("bottom", 0);
            safeAreaMap.put("width", screenWidth);
            map.put("pixelRatio", density);
            map.put("screenHeight", screenHeight);
            map.put("screenWidth", screenWidth);
            map.put("statusBarHeight", statusBarHeight);
            // This carries the device's Android API level, not an app version.
            map.put("apkVersion", Build.VERSION.SDK_INT);
            map.put("notchHeight", iNotchHeight);
            map.put("isShowStatusBar", isShowStatusBar);
            map.put("isHaveNotch", isHaveNotch);
            map.put("safeArea", safeAreaMap);

        } catch (JSONException e) {
            YxLogger.e("登录解析失败", e);
        } finally {
            // 任何异常下都返回已收集的信息
            ret = map.toString();
            YxLogger.d("getWindowInfo " + ret);
            return ret;
        }
    }

    /**
     * Matches by lower-cased substring on the manufacturer only; the brand is not read here.
     */
    public static boolean isOppo() {
        boolean isOppo = false;
        try {

            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains("oppo") || manufacturer.contains("realme")) {
                isOppo = true;
            }

        } catch (Exception e) {
        }
        return isOppo;
    }

    private static boolean hasOppoNotch(Context context) {

        try {
            // Uses a vendor system feature flag as the answer; any exception counts as no notch.
            if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isHuawei() {
        boolean isHuawei = false;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String brand = Build.BRAND.toLowerCase();
            // Either field containing either name counts. The model list in the catch is consulted
            // only when reading or lower-casing these fields throws.
            if (manufacturer.contains("huawei") || manufacturer.contains("honor") ||
                    brand.contains("huawei") || brand.contains("honor")) {
                isHuawei = true;
            }
        } catch (Exception e) {
            try {
                String deviceModel = Build.MODEL.toLowerCase();
                if (deviceModel.contains("pafm00") ||
                        deviceModel.contains("pbem00") ||
                        deviceModel.contains("pcam00") ||
                        deviceModel.contains("pdcm00")) {
                    isHuawei = true;
                }
            } catch (Exception e1) {

            }
        }
        return isHuawei;
    }

    public static boolean hasHuaweiNotch(Context context) {

        // Repeats the brand test so a direct call on another brand returns false at once.
        if (!WindosInfoUtil.isHuawei()) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads the vendor class by name and invokes its hasNotchInScreen by reflection;
            // passing the Class object as receiver is harmless for a static method. If loading or
            // calling fails, model-name substrings decide instead.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            String deviceModel = Build.MODEL.toLowerCase();
            if (deviceModel.contains("lte-") || deviceModel.contains("alp-") || deviceModel.contains("ta-")) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isXiaomi() {
        boolean isXiaomi = false;
        try {

            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String brand = Build.BRAND.toLowerCase();

            if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi") || manufacturer.contains("poco")) {
                isXiaomi = true;
            } else if (brand.contains("xiaomi") || brand.contains("redmi") || brand.contains("poco")) {
                isXiaomi = true;
            }

        } catch (Exception e) {
        }
        return isXiaomi;
    }

    public static boolean hasXiaomiNotch(Context context) {
        if (!isXiaomi()) {
            return false;
        }
        boolean ret = false;
        try {
            // The notch_height dimen is checked first. The ro.miui.notch property, where 1 means a
            // notch, is read only when that resource does not exist. A resource that exists with
            // height 0 gives false without consulting the property.
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                int notchHeight = context.getResources().getDimensionPixelSize(resourceId);
                if (notchHeight > 0) {
                    ret = true;
                }
            } else {
                int isNotch = SystemProperties.getInt("ro.miui.notch", 0);
                if (isNotch == 1) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            String deviceModel = Build.MODEL.toLowerCase();
            if (deviceModel.contains("mi 8") || deviceModel.contains("mi 9") || deviceModel.contains("mix 3")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Reaches android.os.SystemProperties through reflection. Each method returns defaultValue
     * when the class, method or call fails.
     */
    private static class SystemProperties {
        public static String get(String key, String defaultValue) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getMethod("get", String.class, String.class);
                return (String) getMethod.invoke(null, key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }

        public static int getInt(String key, int defaultValue) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method getIntMethod = clazz.getMethod("getInt", String.class, int.class);
                return (int) getIntMethod.invoke(null, key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }

    }

    // 判断是否是vivo
    public static boolean isVivo() {
        boolean isVivo = false;
        try {

            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String brand = Build.BRAND.toLowerCase();

            if (manufacturer.contains("vivo") || brand.contains("vivo") || manufacturer.contains("iqoo") || brand.contains("iqoo")) {
                isVivo = true;
            }

        } catch (Exception e) {
        }
        return isVivo;
    }

    // 判断是否有刘海屏
    public static boolean hasVivoNotch(Context context) {
        if (!isVivo()) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls the static isFeatureSupport with this flag by reflection. On any failure, the
            // model-name list below decides.
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            String deviceModel = Build.MODEL.toLowerCase();
            if (deviceModel.contains("vivo x21") ||
                    deviceModel.contains("vivo nex") ||
                    deviceModel.contains("vivo v11")) {
                ret = true;
            }
        }
        return ret;
    }

}
