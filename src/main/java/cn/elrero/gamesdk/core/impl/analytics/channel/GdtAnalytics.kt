/*
 * Reports game events to GDTAction using the "gdt" section of the analytics asset JSON and the
 * channel read through ChannelReaderUtil. The constructor fills the ID fields, and
 * initSdk(activity) uses trackId and trackKey to install GdtPhoneStatePolicy, initialize and start
 * GDTAction, and log START_APP. After that, register, login and pay each log one action, role
 * creation and level-ups go through ActionUtils, and every resume logs START_APP again.
 * initSdk(application) makes no SDK call and returns false.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.UUIDUtils
import cn.elrero.gamesdk.core.impl.analytics.ActivityCallback
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import cn.elrero.gamesdk.core.impl.analytics.RoleReporter
import cn.elrero.gamesdk.core.utils.AssetJsonReader
import cn.yyxx.support.JsonUtils
import com.qq.gdt.action.ActionUtils
import com.qq.gdt.action.GDTAction
import com.tencent.vasdolly.helper.ChannelReaderUtil
import org.json.JSONObject

class GdtAnalytics(context: Context) : AnalyticsProvider, ActivityCallback, RoleReporter {
    private var accountId: String = ""
    private var appId: String = ""

    private var trackId: String = ""
    private var trackKey: String = ""

    private var channel: String = ""

    private var config: JSONObject? = null

    init {
        val assetString = AssetJsonReader.readAnalyticsJson(context)
        if (!TextUtils.isEmpty(assetString)) {
            val jsonObject = JSONObject(assetString!!)
            if (JsonUtils.hasJsonKey(jsonObject, "gdt")) {
                config = jsonObject.getJSONObject("gdt")
                if (config != null) {
                    if (JsonUtils.hasJsonKey(config, "account_id")) {
                        accountId = config!!.getString("account_id")
                    }
                    if (JsonUtils.hasJsonKey(config, "appid")) {
                        appId = config!!.getString("appid")
                    }

                    if (JsonUtils.hasJsonKey(config, "trackId")) {
                        trackId = config!!.getString("trackId")
                    }

                    if (JsonUtils.hasJsonKey(config, "trackKey")) {
                        trackKey = config!!.getString("trackKey")
                    }
                }
            }
            // The channel is read only when the asset string is non-empty, and a null result
            // becomes "", so getChannelName may return "".
            channel = ChannelReaderUtil.getChannel(context) ?: ""
        }
    }

    override fun getConfig(): JSONObject {
        return config?: JSONObject()
    }

    override fun init(context: Context) {

    }

    override fun getChannelName(): String {
        return channel
    }

    /**
     * Always false. The GDT SDK is initialized from trackId and trackKey in initSdk(activity)
     * instead.
     */
    override fun initSdk(application: Application): Boolean {
        return false
    }

    override fun register(context: Context, openId: String): Boolean {

        // The device UUID with its hyphens removed serves as the outer_action_id for the
        // registration.
        var outerActionId = UUIDUtils.getUUID(context).replace("-", "")
        val campaignAttributes = JSONObject()
        campaignAttributes.put("outer_action_id", outerActionId)
        GDTAction.logAction("REGISTER", campaignAttributes)

        return true
    }

    override fun login(context: Context, openId: String): Boolean {
        val campaignAttributes = JSONObject()
        campaignAttributes.put("userId", openId)
        GDTAction.logAction("login", campaignAttributes)
        return true
    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        val campaignAttributes = JSONObject()
        // simAmount takes precedence unless it is 0. Unlike BaiduAnalytics and IqiyiAnalytics,
        // this amount is sent as is, without dividing by 100.
        var realAmount = chargeInfo.simAmount
        if (realAmount == 0) {
            realAmount = chargeInfo.amount
        }
        Logger.i("jrtt:rAount" + realAmount)
        campaignAttributes.put("value", realAmount)
        GDTAction.logAction("PURCHASE", campaignAttributes)

        return true
    }

    override fun reportRoleLogin(context: Context, roleInfo: RoleInfo) {
        //nothing
    }

    override fun reportRoleLevelUp(context: Context, roleInfo: RoleInfo) {
        // The role level is passed to ActionUtils after conversion with toInt().
        ActionUtils.onUpdateLevel(roleInfo.roleLevel.toInt())
    }

    override fun setRoleName(roleName: String) {
        Logger.i("reportCreateRoleName: $roleName")
        // reportRoleCreate also calls onCreateRole, so a caller that uses both methods for one
        // role reports the creation twice.
        ActionUtils.onCreateRole(roleName)
    }

    override fun reportRoleCreate(context: Context, roleInfo: RoleInfo) {
        ActionUtils.onCreateRole(roleInfo.roleName)
    }

    override fun onActivityPause(activity: Activity) {

    }

    override fun onActivityResume(activity: Activity) {
        // Logs START_APP on every resume, in addition to the START_APP logged by
        // initSdk(activity). A resume right after init therefore logs it a second time.
        GDTAction.logAction("START_APP")
    }

    override fun onActivityDestroy(activity: Activity) {

    }

    override fun initSdk(activity: Activity): Boolean {
        // Both track values are required; without them GDTAction is neither initialized nor
        // started.
        if (TextUtils.isEmpty(trackId) || TextUtils.isEmpty(trackKey)) {
            return false
        }
        // The private controller is set before init, so it is already in place when the SDK
        // initializes.
        GDTAction.setPrivateController(GdtPhoneStatePolicy())
        GDTAction.init(activity, trackId, trackKey)
        GDTAction.start()
        GDTAction.logAction("START_APP")
        return true
    }
}
