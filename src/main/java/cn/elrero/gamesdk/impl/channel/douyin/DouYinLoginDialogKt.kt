@file:JvmName("DouYinLoginDialogKt")

package cn.elrero.gamesdk.impl.channel.douyin

import android.content.Context

/**
 * 动态获取资源id
 * @param context 上下文
 * @param name 名称
 * @param type 类型
 * @return 资源id
 */
fun getResId(context: Context, name: String?, type: String?): Int {
    // Resources are looked up by name at runtime, and this returns 0 when no resource matches that
    // name and type.
    return context.resources.getIdentifier(name, type, context.packageName)
}
