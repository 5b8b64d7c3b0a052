/*
 * Handles each event-check poll response by forwarding a successful, non-empty payload through
 * reflection to the channel proxy's onEventCheck method.
 */
package cn.elrero.gamesdk.base.impl

import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback

/**
 * 事件模块轮询的回调，针对返回的值进行处理
 * @see QSGameSdkImpl.startEventCheckJob
 */
class EventCheckCallback(private val context: Context) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        // Failed responses and empty data are dropped silently, and nothing is reported back.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            SdkProxyManager.call("onEventCheck", arrayOf(Context::class.java, String::class.java), arrayOf(context, resultInfo.data))
        }
    }
}
