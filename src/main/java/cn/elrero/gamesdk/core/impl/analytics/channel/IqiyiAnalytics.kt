/*
 * Reports game events to QiLinTrans using the "iqiyi" section of the analytics asset JSON. The
 * constructor reads appid and appChannel and sets the QiLinTrans debug level whenever that section
 * exists. initSdk(application) only checks that both values are set. initSdk(activity) calls
 * QiLinTrans.init only when debugEnabled is true and both values are set. Registration, login,
 * payment, role creation and level-ups each upload one named transaction, and resume and destroy
 * are forwarded to QiLinTrans.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.impl.analytics.ActivityCallback
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import cn.elrero.gamesdk.core.impl.analytics.RoleReporter
import cn.elrero.gamesdk.core.utils.AssetJsonReader
import cn.yyxx.support.JsonUtils
import com.iqiyi.qilin.trans.QiLinTrans
import com.iqiyi.qilin.trans.TransParam
import org.json.JSONObject

class IqiyiAnalytics(context: Context) : AnalyticsProvider, ActivityCallback, RoleReporter {
    private var debugEnabled = false

    private var appId: String = ""
    private var appChannel: String = ""

    private var config: JSONObject? = null

    init {
        val assetString = AssetJsonReader.readAnalyticsJson(context)
        if (!TextUtils.isEmpty(assetString)) {
            val jsonObject = JSONObject(assetString!!)
            if (JsonUtils.hasJsonKey(jsonObject, "iqiyi")) {
                config = jsonObject.getJSONObject("iqiyi")
                if (config != null) {
                    if (JsonUtils.hasJsonKey(config, "appid")) {
                        appId = config!!.getString("appid")
                        // appChannel is read only when appid is present, and getString throws
                        // JSONException if appChannel is missing.
                        appChannel = config!!.getString("appChannel")
                    }
                }
                // This runs whenever the iqiyi section exists, even when appid is absent.
                QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "")
            }
        }
    }

    override fun getConfig(): JSONObject {
        return config?: JSONObject()
    }

    override fun init(context: Context) {
        // Every call to init(context) uploads a "logout" transaction.
        QiLinTrans.uploadTrans("logout");

    }

    override fun getChannelName(): String {
        return ""
    }

    /**
     * Makes no SDK call; it only reports whether appId and appChannel are both set.
     * QiLinTrans.init is called in initSdk(activity).
     */
    override fun initSdk(application: Application): Boolean {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appChannel)
    }

    override fun register(context: Context, openId: String): Boolean {
        QiLinTrans.uploadTrans("register");
        return true
    }

    override fun login(context: Context, openId: String): Boolean {
        QiLinTrans.uploadTrans("login");
        return true
    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        // simAmount takes precedence unless it is 0, in which case amount is used.
        var realAmount = chargeInfo.simAmount
        if (realAmount == 0) {
            realAmount = chargeInfo.amount
        }
        // Integer division: 1999 becomes 19, and any amount under 100 is reported as 0.
        realAmount /= 100
        Logger.d("iqiyi report amount: $realAmount")
        val campaignAttributes = JSONObject()
        campaignAttributes.put("money", realAmount)
        // bill_id comes from chargeInfo.orderId, not from the orderId parameter.
        campaignAttributes.put("bill_id", chargeInfo.orderId)
        QiLinTrans.uploadTrans("place_order", campaignAttributes);

        return true
    }

    override fun reportRoleCreate(context: Context, roleInfo: RoleInfo) {
        val campaignAttributes = JSONObject()
        campaignAttributes.put("role_name", roleInfo.roleName)
        // role_name and role_level are sent exactly as they appear on RoleInfo, and
        // reportRoleLevelUp builds the same pair.
        campaignAttributes.put("role_level", roleInfo.roleLevel)
        QiLinTrans.uploadTrans("create_role", campaignAttributes);
    }

    override fun reportRoleLogin(context: Context, roleInfo: RoleInfo) {
        //none
    }

    override fun reportRoleLevelUp(context: Context, roleInfo: RoleInfo) {
        val campaignAttributes = JSONObject()
        campaignAttributes.put("role_name", roleInfo.roleName)
        campaignAttributes.put("role_level", roleInfo.roleLevel)
        QiLinTrans.uploadTrans("upgrade", campaignAttributes);
    }

    override fun setRoleName(roleName: String) {

    }


    override fun onActivityPause(activity: Activity) {

    }

    override fun onActivityResume(activity: Activity) {
        QiLinTrans.onResume();
    }


    override fun onActivityDestroy(activity: Activity) {
        QiLinTrans.onDestroy();
    }

    override fun initSdk(activity: Activity): Boolean {
        // While debugEnabled is false, this returns false without calling QiLinTrans.init.
        if(!debugEnabled){
            return false
        }
        return if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appChannel)) {
            false
        } else {
            // The OAID is read at this moment and may be empty. Messages from the SDK callback are
            // passed to logCallback.
            QiLinTrans.init(activity, appId, appChannel, MsaDeviceIdsHandler.oaid) { data -> logCallback(data) };
            true
        }
    }

    private fun logCallback(data: String) {
        Logger.d("iqiyi : $data")
    }
}
