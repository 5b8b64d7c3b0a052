/*
 * Reports game events to BaiduAction using the "bd" section of the analytics asset JSON. The
 * constructor reads sdkid and sdk_key into fields, and initSdk(application) starts the SDK only
 * when both are non-empty. initSdk(activity) then passes the OAID and turns on privacy status and
 * clipboard reading; if no OAID is available yet, it waits five seconds first. register, login and
 * pay each send one named action, while the lifecycle hooks and setRoleName do nothing.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.ext.launchCountDown
import cn.elrero.gamesdk.core.impl.analytics.ActivityCallback
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import cn.elrero.gamesdk.core.utils.AssetJsonReader
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.hawkeye.LogUtils
import com.baidu.mobads.action.BaiduAction
import org.json.JSONObject

class BaiduAnalytics(context: Context) : AnalyticsProvider, ActivityCallback {

    private var sdkId = ""
    private var sdkKey = ""

    /**
     * Holds the "bd" object, or null when the asset is empty or has no such key; getConfig returns
     * an empty JSONObject in that case.
     */
    private var config: JSONObject? = null

    init {
        val assetString = AssetJsonReader.readAnalyticsJson(context)
        if (!TextUtils.isEmpty(assetString)) {
            // A non-empty but malformed asset makes this constructor throw JSONException.
            val jsonObject = JSONObject(assetString!!)
            if (JsonUtils.hasJsonKey(jsonObject, "bd")) {
                config = jsonObject.getJSONObject("bd")
                if (config != null) {
                    if (JsonUtils.hasJsonKey(config, "sdkid")) {
                        sdkId = config!!.getString("sdkid")
                    }
                    if (JsonUtils.hasJsonKey(config, "sdk_key")) {
                        sdkKey = config!!.getString("sdk_key")
                    }
                }

            }
        }
    }
    override fun getConfig(): JSONObject {
        return config?: JSONObject()
    }

    override fun init(context: Context) {

    }

    override fun getChannelName(): String {
        return ""
    }

    override fun initSdk(application: Application): Boolean {
        // Both values must be present, and sdkId is parsed with toLong, so a non-numeric sdkid
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(sdkId) && !TextUtils.isEmpty(sdkKey)) {
            // Clipboard reading stays off here and is switched on later by applyOaidSettings.
            BaiduAction.enableClip(false)
            if (LogUtils.DEBUG) {
                BaiduAction.setPrintLog(true)
            }

            BaiduAction.disenableMiit(true)

            // 初始化并上传激活
            BaiduAction.init(application, sdkId.toLong(), sdkKey)

            // 设置激活间隔
            BaiduAction.setActivateInterval(application, 30)

            return true
        }
        return false
    }

    override fun register(context: Context, openId: String): Boolean {
        BaiduAction.logAction("REGISTER")
        return true
    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        val campaignAttributes = JSONObject()
        // A simAmount of 0 means there is no override, so amount is used instead.
        val realAmount = if (chargeInfo.simAmount == 0) chargeInfo.amount else chargeInfo.simAmount
        // Integer division drops the remainder: 1999 is sent as 19, and any amount under 100 is
        // sent as 0.
        val amountYuan: Int = (realAmount / 100)
        Logger.i("jrtt:rAount" + amountYuan)
        campaignAttributes.put("purchase_money", amountYuan)
        BaiduAction.logAction("PURCHASE", campaignAttributes)

        return true
    }

    override fun login(context: Context, openId: String): Boolean {
        BaiduAction.logAction("LOGIN")
        return true
    }

    override fun setRoleName(roleName: String) {

    }


    override fun onActivityPause(activity: Activity) {

    }

    override fun onActivityResume(activity: Activity) {

    }

    override fun onActivityDestroy(activity: Activity) {

    }

    override fun initSdk(activity: Activity): Boolean {
        if (!TextUtils.isEmpty(MsaDeviceIdsHandler.oaid)) {
            LogUtils.i("已经获取oaid: " + MsaDeviceIdsHandler.oaid + " ")
            applyOaidSettings()
        } else {
            // OAID 尚未获取到时，倒计时 5 秒后再设置
            launchCountDown(5, { time -> LogUtils.i("等待获取oaid: " + time + " s ") }, { applyOaidSettings() })
        }
        return true
    }

    /**
     * Reads MsaDeviceIdsHandler.oaid when it runs, so after the countdown it passes whatever value
     * is present then, which may still be empty.
     */
    private fun applyOaidSettings() {
        BaiduAction.setOaid(MsaDeviceIdsHandler.oaid)
        BaiduAction.setPrivacyStatus(1)
        BaiduAction.enableClip(true)
    }
}
