package cn.elrero.gamesdk.core.utils

import android.content.Context
import cn.yyxx.support.ResUtils

/**
 * 按名称查找资源 id，找不到时为 0
 */
object ResourceHelper {
    @JvmStatic
    fun getLayoutId(context: Context, name: String): Int = ResUtils.getResId(context, name, "layout")

    @JvmStatic
    fun getViewId(context: Context, name: String): Int = ResUtils.getResId(context, name, "id")

    @JvmStatic
    fun getColorId(context: Context, name: String): Int = ResUtils.getResId(context, name, "color")

    @JvmStatic
    fun getDrawableId(context: Context, name: String): Int = ResUtils.getResId(context, name, "drawable")

    @JvmStatic
    fun getStringId(context: Context, name: String): Int = ResUtils.getResId(context, name, "string")
}
