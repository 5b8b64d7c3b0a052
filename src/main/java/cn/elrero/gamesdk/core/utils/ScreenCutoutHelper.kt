/*
 * Finds whether the screen has a notch and how large it is, as [width, height] in pixels. From API
 * 28 (VERSION_CODES.P), getNotchSize and hasNotch read the platform DisplayCutout from the current
 * window insets. Below that, they branch on Build.MANUFACTURER through isHuawei, isOppo and isVivo
 * in that order, using reflection, a system feature flag or fixed sizes. Both public methods share
 * this branch order, so one device always takes matching paths for size and presence.
 */
package cn.elrero.gamesdk.core.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import kotlin.math.max

object ScreenCutoutHelper {

    /**
     * Calls the static getNotchSize by reflection, where the receiver argument is ignored. Any
     * failure, such as an absent class or a non-IntArray result, gives [0, 0].
     */
    private fun readHuaweiNotchSize(context: Context): IntArray {
        return try {
            val hwNotchSizeUtilClass = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val getNotchSize = hwNotchSizeUtilClass.getMethod("getNotchSize")
            getNotchSize.invoke(hwNotchSizeUtilClass) as IntArray
        } catch (_: Exception) {
            intArrayOf(0, 0)
        }
    }

    private fun getDefaultNotchSize(context: Context): IntArray {
        // The width is the full screen width and the height a fixed 80, so a 1080-pixel-wide
        // screen gives [1080, 80].
        return intArrayOf(getScreenWidth(context), 80)
    }

    private fun getCutoutSizeFromInsets(context: Context): IntArray {
        val windowInsets = getWindowInsets(context)
        val displayCutout = windowInsets?.displayCutout
        var cutoutSize = intArrayOf(0, 0)
        if (displayCutout != null) {
            // The first value is the larger of the left and right safe insets, and the second is
            // the top safe inset; left 0, right 0, top 96 gives [0, 96].
            cutoutSize = intArrayOf(
                max(
                    displayCutout.safeInsetLeft,
                    displayCutout.safeInsetRight,
                ),
                displayCutout.safeInsetTop,
            )
        }
        return cutoutSize
    }

    private fun getVivoNotchSize(context: Context): IntArray {
        return intArrayOf(100, 27)
    }

    private fun getScreenWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        // The !! throws if no window manager is returned; widthPixels is the width in the current
        // orientation.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        wm!!.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    private fun getWindowInsets(context: Context): WindowInsets? {
        var windowInsets: WindowInsets? = null
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From API 30, insets come from the window manager's current window metrics. Below that,
        // only an Activity's decor view is consulted, and rootWindowInsets is null until that view
        // is attached; any null makes callers report no cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsets = wm.currentWindowMetrics.windowInsets
        } else if (context is Activity) {
            windowInsets = context.window.decorView.rootWindowInsets
        }
        return windowInsets
    }

    private fun hasHuaweiNotch(context: Context): Boolean {
        return try {
            val hwNotchSizeUtilClass = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val hasNotchInScreen = hwNotchSizeUtilClass.getMethod("hasNotchInScreen")
            // Reflection failures, including a missing class or a non-Boolean result, return
            // false.
            hasNotchInScreen.invoke(hwNotchSizeUtilClass) as Boolean
        } catch (_: Exception) {
            false
        }
    }

    private fun hasOppoNotch(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    private fun hasCutoutInsets(context: Context): Boolean {
        val windowInsets = getWindowInsets(context)
        val displayCutout = windowInsets?.displayCutout
        return displayCutout != null
    }

    private fun hasFtNotch(context: Context): Boolean {
        return try {
            val ftFeatureClass = context.classLoader.loadClass("android.util.FtFeature")
            val method = ftFeatureClass.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // The int is passed to the static isFeatureSupport, and any reflection failure returns
            // false.
            method.invoke(ftFeatureClass, 0x00000020) as Boolean // 刘海判断
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 获取刘海尺寸：width、height
     *
     * [0]:刘海宽度
     * [1]:刘海高度
     */
    fun getNotchSize(context: Context): IntArray {
        // The API check comes first, so the manufacturer branches run only below API 28.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getCutoutSizeFromInsets(context)
        } else if (isHuawei) {
            readHuaweiNotchSize(context)
        } else if (isOppo) {
            getDefaultNotchSize(context)
        } else if (isVivo) {
            getVivoNotchSize(context)
        } else {
            intArrayOf(0, 0)
        }
    }

    fun hasNotch(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            hasCutoutInsets(context)
        } else if (isHuawei) {
            hasHuaweiNotch(context)
        } else if (isOppo) {
            hasOppoNotch(context)
        } else if (isVivo) {
            hasFtNotch(context)
        } else {
            false
        }
    }

    private val isVivo: Boolean
        get() = Build.MANUFACTURER.equals("VIVO", ignoreCase = true)
    private val isHuawei: Boolean
        /**
         * Build.MANUFACTURER（华为）
         */
        get() =//-- 华为
            Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)

    /**
     * Build.MANUFACTURER（oppo）
     */
    private val isOppo: Boolean
        get() =//-- oppo
            Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
}
