/*
 * Reports registration, payment, page and role events to TurboAgent, using appId, appName and
 * appChannel from the "ks" section of the analytics asset JSON. The constructor only parses
 * config; initSdk(activity) checks all three values and schedules TurboAgent.init on the main
 * looper five seconds later. Nothing here queues calls, so reporting methods called before that
 * delayed init go straight to TurboAgent. login reports nothing and returns false, while role
 * login, onActivityDestroy, init and setRoleName have empty bodies.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.impl.analytics.ActivityCallback
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import cn.elrero.gamesdk.core.impl.analytics.RoleReporter
import cn.elrero.gamesdk.core.utils.AssetJsonReader
import cn.yyxx.support.JsonUtils
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig
import org.json.JSONObject

/**
 * 快手打点功能
 */
class KsAnalyticsChannel(context: Context) : AnalyticsProvider, ActivityCallback, RoleReporter {
    private var config: JSONObject? = null
    private var appId: String = ""
    private var appName: String = ""
    private var appChannel: String = ""
    private var channel: String = ""

    init {
        val assetString = AssetJsonReader.readAnalyticsJson(context)
        if (!TextUtils.isEmpty(assetString)) {
            // Malformed JSON makes this throw JSONException, which fails construction.
            val configObj = JSONObject(assetString)
            if (JsonUtils.hasJsonKey(configObj, "ks")) {
                // Throws JSONException if "ks" holds a value that is not an object.
                this.config = configObj.getJSONObject("ks")
                if (this.config != null) {
                    if (JsonUtils.hasJsonKey(this.config, "appId")) {
                        appId = this.config!!.getString("appId")
                    }
                    if (JsonUtils.hasJsonKey(this.config, "appName")) {
                        appName = this.config!!.getString("appName")
                    }
                    if (JsonUtils.hasJsonKey(this.config, "appChannel")) {
                        appChannel = this.config!!.getString("appChannel")
                    }
                }
            }
        }
    }

    override fun initSdk(application: Application): Boolean {
        return false
    }

    override fun initSdk(activity: Activity): Boolean {
        // If any one of the three values is empty, the method returns false and nothing is
        // scheduled.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(
                appChannel
            )
        ) {
            return false
        }
        // The posted Runnable keeps a reference to the activity and runs 5000 ms later on the main
        // thread. true is returned right after scheduling, before TurboAgent.init has run.
        Handler(Looper.getMainLooper()).postDelayed({
            initTurbo(activity, this)
        }, 5000)
        return true
    }

    override fun register(context: Context, openId: String): Boolean {
        TurboAgent.onRegister()
        return true
    }

    override fun login(context: Context, openId: String): Boolean {
        return false
    }

    override fun onActivityPause(activity: Activity) {
        TurboAgent.onPagePause(activity)
    }

    override fun getChannelName(): String {
        return channel
    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        // A non-zero simAmount replaces amount. For example, simAmount 0 with amount 1200 reports
        // 12 after the division below.
        val realAmount = if (chargeInfo.simAmount == 0) {
            chargeInfo.amount
        } else {
            chargeInfo.simAmount
        }
        // Integer division truncates, so 650 reports 6.
        val amountYuan = (realAmount / 100)
        Logger.i("ks:rAount${amountYuan}")
        TurboAgent.onPay(amountYuan)
        return true
    }

    /**
     * Reads the credentials through the instance passed in, and always builds the config with
     * debug enabled.
     */
    private fun initTurbo(activity: Activity, ks: KsAnalyticsChannel) {
        TurboAgent.init(
            TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(ks.appId)
                .setAppName(ks.appName)
                .setAppChannel(ks.appChannel)
                .setEnableDebug(true)
                .build()
        )
    }


    override fun onActivityDestroy(activity: Activity) {
    }

    override fun onActivityResume(activity: Activity) {
        TurboAgent.onPageResume(activity)
    }

    override fun getConfig(): JSONObject {
        return config ?: JSONObject()
    }

    override fun setRoleName(roleName: String) {

    }

    override fun init(context: Context) {

    }

    override fun reportRoleCreate(context: Context, roleInfo: RoleInfo) {
        // Only the role name is reported; the rest of RoleInfo is not used.
        TurboAgent.onGameCreateRole(roleInfo.roleName)
    }

    override fun reportRoleLogin(context: Context, roleInfo: RoleInfo) {
    }

    override fun reportRoleLevelUp(context: Context, roleInfo: RoleInfo) {
        TurboAgent.onGameUpgradeRole(roleInfo.roleLevel.toInt())
    }

}
