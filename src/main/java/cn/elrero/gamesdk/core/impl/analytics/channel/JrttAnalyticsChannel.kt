/*
 * Reports game events from the "jrtt" section of the analytics asset JSON to the AppLog and
 * GameReportHelper SDKs. The constructor reads appId and appName, and also reads the HumeSDK
 * channel when the asset is non-empty. initSdk(activity) is the only method here that calls
 * AppLog.init, so it has to run before the other reporting calls reach an initialized AppLog.
 * login binds the open ID as AppLog's user unique ID, and init and onActivityDestroy reset it to
 * an empty string. Role create, role login and level-up send the same role JSON under different
 * event names, and pay picks and scales the charge amount before reporting a purchase.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.impl.analytics.ActivityCallback
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import cn.elrero.gamesdk.core.impl.analytics.RoleReporter
import cn.elrero.gamesdk.core.utils.AssetJsonReader
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.hawkeye.LogUtils
import com.bytedance.ads.convert.hume.readapk.HumeSDK
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONObject

/**
 * Analytics channel set up from the "jrtt" section of the analytics asset JSON. If the section or
 * its keys are missing, appId and appName stay empty, and initSdk(activity) then skips SDK
 * setup.
 */
class JrttAnalyticsChannel(context: Context) : AnalyticsProvider, ActivityCallback, RoleReporter {
    private var appId: String = ""
    private var appName: String = ""
    /**
     * Holds the whole "jrtt" object that getConfig returns. It stays null when the asset has no
     * such section, and getConfig then returns a new empty JSONObject.
     */
    private var config: JSONObject? = null
    /**
     * Filled from HumeSDK only when the asset string is non-empty; otherwise getChannelName
     * returns an empty string.
     */
    private var channel: String = ""

    /**
     * 頭條
     */
    init {
        val assetString = AssetJsonReader.readAnalyticsJson(context)
        // The config holds client tokens, so only its size is logged
        Logger.i("config length:${assetString?.length ?: 0}")
        if (!TextUtils.isEmpty(assetString)) {
            // JSONObject throws JSONException on malformed text, so a broken asset fails the
            // constructor instead of leaving the empty defaults.
            val configObj = JSONObject(assetString)
            if (JsonUtils.hasJsonKey(configObj, "jrtt")) {
                // getJSONObject throws JSONException if "jrtt" holds a value that is not an
                // object.
                this.config = configObj.getJSONObject("jrtt")
                if (this.config != null) {
                    if (JsonUtils.hasJsonKey(this.config, "app_id")) {
                        appId = this.config!!.getString("app_id")
                    }
                    if (JsonUtils.hasJsonKey(this.config, "app_name")) {
                        appName = this.config!!.getString("app_name")
                    }
                }
            }
            // A null channel from HumeSDK becomes an empty string, so getChannelName never returns
            // null.
            this.channel = HumeSDK.getChannel(context) ?: ""
        }
    }

    /**
     * Returns false without any setup; only the Activity overload configures AppLog.
     */
    override fun initSdk(application: Application): Boolean {
        return false
    }

    override fun initSdk(activity: Activity): Boolean {
        // Both values must be non-empty. Otherwise nothing is configured and false tells the
        // caller that setup was skipped.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            val config = InitConfig(appId, appName)
            config.setUriConfig(0)
            config.setEnablePlay(true)
            // IMEI, MAC and Android ID collection are switched off in the config before it is
            // handed to AppLog.init.
            config.setImeiEnable(false)
            config.setMacEnable(false)
            config.setAndroidIdEnabled(false)
            // SDK logging follows LogUtils.DEBUG, and each SDK log line is routed through
            // logSdkMessage.
            config.setLogEnable(LogUtils.DEBUG)
            config.setLogger { msg, throwable -> logSdkMessage(msg, throwable) }
            AppLog.setEncryptAndCompress(true)
            AppLog.init(activity, config, activity)
            return true
        } else {
            Logger.i("jrtt:appName is null ${appId}  ${appName}")
            return false
        }
    }

    /**
     * Only the message text reaches Logger, with a "jrtt:" prefix; the throwable argument is
     * dropped.
     */
    private fun logSdkMessage(msg: String, throwable: Throwable?) {
        Logger.i("jrtt:${msg}")
    }

    override fun register(context: Context, openId: String): Boolean {
        // Ignores openId and reports a successful registration with a fixed method string.
        GameReportHelper.onEventRegister("DemoAccount", true)
        return true
    }

    override fun login(context: Context, openId: String): Boolean {
        // The user unique ID is set before the login event is reported, and it stays set until
        // init or onActivityDestroy resets it to an empty string.
        AppLog.setUserUniqueID(openId)
        GameReportHelper.onEventLogin(openId, true)
        return true
    }

    override fun onActivityPause(activity: Activity) {
        // A custom "onpause" event is sent before AppLog.onPause; onActivityResume follows the
        // same pattern with "onresume".
        val jSONObject = JSONObject()
        jSONObject.put("activity", "onpause")
        AppLog.onEventV3("onpause", jSONObject)
        AppLog.onPause(activity)
    }

    override fun getChannelName(): String {
        return channel
    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        Logger.i("jrtt:simAmount${chargeInfo.simAmount}")
        Logger.i("jrtt:simOrder_name${chargeInfo.simOrder_name}")
        // A non-zero simAmount takes precedence. With simAmount 0 and amount 600 the value is 600;
        // with simAmount 300 it is 300 whatever amount holds.
        val realAmount = if (chargeInfo.simAmount == 0) {
            chargeInfo.amount
        } else {
            chargeInfo.simAmount
        }
        val simOrder_name = chargeInfo.simOrder_name
        // Integer division by 100 truncates: 1999 gives 19, and 99 gives 0.
        val amountYuan = (realAmount / 100)
        Logger.i("jrtt:rAount${amountYuan}")
        // The order name fills the first two arguments, the quantity is fixed at 1, and success is
        // always reported as true.
        GameReportHelper.onEventPurchase(
            simOrder_name,
            simOrder_name,
            orderId,
            1,
            "jm",
            "￥",
            true,
            amountYuan
        )
        return true
    }


    override fun onActivityDestroy(activity: Activity) {
        // Clears the user ID that login set.
        AppLog.setUserUniqueID("")
    }

    override fun onActivityResume(activity: Activity) {
        val jSONObject = JSONObject()
        jSONObject.put("activity", "onresume")
        AppLog.onEventV3("onresume", jSONObject)
        AppLog.onResume(activity)
    }

    override fun getConfig(): JSONObject {
        return config ?: JSONObject()
    }

    override fun setRoleName(roleName: String) {

    }

    override fun init(context: Context) {
        AppLog.setUserUniqueID("")
    }

    /**
     * reportRoleLogin and reportRoleLevelUp build the same twelve keys. Only this method also
     * calls GameReportHelper before sending the custom create_gamerole event.
     */
    override fun reportRoleCreate(context: Context, roleInfo: RoleInfo) {
        val jSONObject = JSONObject()
        jSONObject.put("roleid", roleInfo.roleId)
        jSONObject.put("rolename", roleInfo.roleName)
        jSONObject.put("level", roleInfo.roleLevel)
        jSONObject.put("gender", roleInfo.roleGender)
        jSONObject.put("serverno", roleInfo.serverNo)
        // The zoneName key carries RoleInfo's serverName.
        jSONObject.put("zoneName", roleInfo.serverName)
        jSONObject.put("balance", roleInfo.balance)
        jSONObject.put("power", roleInfo.power)
        jSONObject.put("viplevel", roleInfo.vipLevel)
        jSONObject.put("roleCTime", roleInfo.roleCTime)
        jSONObject.put("roleLevelMTime", roleInfo.roleLevelMTime)
        jSONObject.put("ext", roleInfo.ext)
        GameReportHelper.onEventCreateGameRole(roleInfo.roleId)
        AppLog.onEventV3("create_gamerole", jSONObject)
    }

    override fun reportRoleLogin(context: Context, roleInfo: RoleInfo) {
        val jSONObject = JSONObject()
        jSONObject.put("roleid", roleInfo.roleId)
        jSONObject.put("rolename", roleInfo.roleName)
        jSONObject.put("level", roleInfo.roleLevel)
        jSONObject.put("gender", roleInfo.roleGender)
        jSONObject.put("serverno", roleInfo.serverNo)
        jSONObject.put("zoneName", roleInfo.serverName)
        jSONObject.put("balance", roleInfo.balance)
        jSONObject.put("power", roleInfo.power)
        jSONObject.put("viplevel", roleInfo.vipLevel)
        jSONObject.put("roleCTime", roleInfo.roleCTime)
        jSONObject.put("roleLevelMTime", roleInfo.roleLevelMTime)
        jSONObject.put("ext", roleInfo.ext)
        AppLog.onEventV3("enter_server", jSONObject)
    }

    override fun reportRoleLevelUp(context: Context, roleInfo: RoleInfo) {
        val jSONObject = JSONObject()
        jSONObject.put("roleid", roleInfo.roleId)
        jSONObject.put("rolename", roleInfo.roleName)
        jSONObject.put("level", roleInfo.roleLevel)
        jSONObject.put("gender", roleInfo.roleGender)
        jSONObject.put("serverno", roleInfo.serverNo)
        jSONObject.put("zoneName", roleInfo.serverName)
        jSONObject.put("balance", roleInfo.balance)
        jSONObject.put("power", roleInfo.power)
        jSONObject.put("viplevel", roleInfo.vipLevel)
        jSONObject.put("roleCTime", roleInfo.roleCTime)
        jSONObject.put("roleLevelMTime", roleInfo.roleLevelMTime)
        jSONObject.put("ext", roleInfo.ext)
        AppLog.onEventV3("update_level", jSONObject)
    }

}
