/*
 * Routes game lifecycle, account, role and payment events to one analytics provider, which init
 * picks from a numeric id that ParamsUtils reads. init must run first: it picks the provider and
 * stores in `initialized` whether the provider's application-level setup succeeded, and that flag
 * gates every other method. onResume may set the provider up a second time with an Activity, and
 * each later resume sends an init report through AnalyticsReporter. register, login and
 * reportPayment send their server report only when the provider returns true. One lazily created
 * instance holds all this state.
 */
package cn.elrero.gamesdk.core.impl.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.core.impl.analytics.channel.BaiduAnalytics
import cn.elrero.gamesdk.core.impl.analytics.channel.GdtAnalytics
import cn.elrero.gamesdk.core.impl.analytics.channel.IqiyiAnalytics
import cn.elrero.gamesdk.core.impl.analytics.channel.JrttAnalyticsChannel
import cn.elrero.gamesdk.core.impl.analytics.channel.KsAnalyticsChannel
import cn.elrero.gamesdk.core.impl.analytics.channel.TapTapAnalyticsChannel
import cn.elrero.gamesdk.core.impl.analytics.channel.UcAnalyticsChannel

class AnalyticsManager private constructor() {
    /**
     * Stays null if the first init call meets an id outside 1 to 7, and then every forwarding
     * method does nothing.
     */
    private var channel: AnalyticsProvider? = null
    /**
     * Cleared or set by each init call and possibly raised by the first onResume; while false,
     * every event is dropped.
     */
    private var initialized = false
    /**
     * Makes the Activity-based setup run at most once, on the first resume, even when that setup
     * fails.
     */
    private var activityInitialized = false

    /**
     * 初始化渠道SDK
     */
    fun init(application: Application) {
        // An unknown id keeps the previously selected channel
        when (ParamsUtils.getQSAnalyticsId(application)) {
            1 -> channel = JrttAnalyticsChannel(application)
            2 -> channel = GdtAnalytics(application)
            3 -> channel = KsAnalyticsChannel(application)
            4 -> channel = UcAnalyticsChannel(application)
            5 -> channel = BaiduAnalytics(application)
            6 -> channel = IqiyiAnalytics(application)
            7 -> channel = TapTapAnalyticsChannel(application)
            else -> {}
        }
        // With no channel the null-safe call yields false, and calling init again re-runs setup
        // and overwrites the flag.
        initialized = channel?.initSdk(application) ?: false
    }

    /**
     * Before a successful init this returns without effect, so calling it earlier loses the
     * provider's context setup.
     */
    fun onAppInit(context: Context) {
        if (channel == null || !initialized) {
            return
        }
        channel!!.init(context)
    }

    fun onResume(activity: Activity) {
        // Lifecycle hooks reach only channels that implement ActivityCallback; other channels skip them.
        // The first resume sets the channel's SDK up with the game's Activity; a channel already
        // ready from initSdk(application) stays ready.
        if (channel is ActivityCallback && !activityInitialized) {
            activityInitialized = true
            // initSdk(activity) sits left of `||` so it always runs; if application setup gave
            // true and Activity setup false, the flag stays true.
            initialized = (channel as ActivityCallback).initSdk(activity) || initialized
        }
        if (channel is ActivityCallback && initialized) {
            (channel as ActivityCallback).onActivityResume(activity)
        }
        if (channel != null && initialized) {
            // The tag is set before reportInit so the init report, and later register, login and
            // pay reports, carry this channel's name.
            AnalyticsReporter.setRequestTag(channel!!.channelName)
            // This runs on every resume that passes the check, not only on the first.
            AnalyticsReporter.reportInit(activity, channel!!.config)
        }
    }

    fun onPause(activity: Activity) {
        if (channel is ActivityCallback && initialized) {
            (channel as ActivityCallback).onActivityPause(activity)
        }
    }

    fun onDestroy(activity: Activity) {
        if (channel is ActivityCallback && initialized) {
            (channel as ActivityCallback).onActivityDestroy(activity)
        }
    }

    fun reportRoleCreate(context: Context, roleInfo: RoleInfo) {
        // Role events need a channel implementing RoleReporter; other channels drop them.
        if (channel is RoleReporter && initialized) {
            (channel as RoleReporter).reportRoleCreate(context, roleInfo)
        }
    }

    fun reportRoleLevelUp(context: Context, roleInfo: RoleInfo) {
        if (channel is RoleReporter && initialized) {
            (channel as RoleReporter).reportRoleLevelUp(context, roleInfo)
        }
    }

    fun reportRoleEnter(context: Context, roleInfo: RoleInfo) {
        if (channel is RoleReporter && initialized) {
            (channel as RoleReporter).reportRoleLogin(context, roleInfo)
        }
    }

    fun register(context: Context, openId: String) {
        // A local copy lets the null check and the call use the same reference.
        val provider = channel
        // A provider whose register returns false stops the server-side register report.
        if (provider != null && initialized && provider.register(context, openId)) {
            AnalyticsReporter.reportRegister(context)
        }
    }

    fun login(context: Context, openId: String) {
        val provider = channel
        if (provider != null && initialized && provider.login(context, openId)) {
            AnalyticsReporter.reportLogin(context)
        }
    }

    fun reportPayment(context: Context, orderId: String, chargeInfo: ChargeInfo) {
        val provider = channel
        if (provider != null && initialized && provider.pay(context, orderId, chargeInfo)) {
            AnalyticsReporter.reportPay(context, orderId, chargeInfo)
        }
    }

    fun setRoleName(roleName: String) {
        if (channel != null && initialized) {
            channel!!.setRoleName(roleName)
        }
    }

    /**
     * Yields an empty string when no channel is set or the channel's name is null.
     */
    val channelName: String
        get() = if (channel != null && channel!!.channelName != null) channel!!.channelName else ""

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses share one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AnalyticsManager() }

        val instance: AnalyticsManager by instanceLazy
    }
}
