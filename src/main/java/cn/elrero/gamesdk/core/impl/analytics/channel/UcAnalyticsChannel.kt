/*
 * An analytics provider where every call is a no-op. initSdk, register, pay and login all return
 * false. getConfig returns a new empty JSONObject, and the channel name is empty. The
 * constructor's context is never stored.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import org.json.JSONObject

/**
 * UC 打点：没有接入 UC 的 SDK，也没有配置项。initSdk 返回 false，AnalyticsManager 因此不再转发事件。
 */
class UcAnalyticsChannel(context: Context) : AnalyticsProvider {

    override fun initSdk(application: Application): Boolean {
        return false
    }

    override fun setRoleName(roleName: String) {
    }

    override fun init(context: Context) {
    }

    override fun register(context: Context, openId: String): Boolean {
        return false
    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        return false
    }

    override fun login(context: Context, openId: String): Boolean {
        return false
    }

    override fun getConfig(): JSONObject {
        return JSONObject()
    }

    override fun getChannelName(): String {
        return ""
    }
}
