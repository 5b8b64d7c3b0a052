/*
 * Bridges the game SDK's channel, application and role-reporting interfaces to the vivo union SDK.
 * initApplication reads the app id from manifest metadata and initializes the vivo SDK. initialize
 * then registers one account callback, which routes login, cancel and logout events to whichever
 * callbacks login and logout last stored. The openid captured on a successful login is reused by
 * charge as the payer's external uid, and appid becomes the payment app id, so initApplication
 * must run before charge. Role create, launch and upgrade all send the same role report.
 */
package cn.elrero.gamesdk.impl.channel.vivo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils

import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoConfigInfo
import com.vivo.unionsdk.open.VivoExitCallback
import com.vivo.unionsdk.open.VivoPayInfo
import com.vivo.unionsdk.open.VivoRoleInfo
import com.vivo.unionsdk.open.VivoUnionSDK

import org.json.JSONObject

class ChannelSdkVivo: IChannel, IApplication, IRoleData {
    // 当前初始化是否得到了隐私授权
    private var isGranted = false

    // VIVO appid
    private var appid = ""
    /**
     * Set by login and invoked from the account callback registered in initialize; while it is
     * null, login results go nowhere.
     */
    private var loginCallback: IImplCallback? = null
    /**
     * Set by logout; the vivo logout event reports success through it, and nothing is reported if
     * logout was never called.
     */
    private var logoutCallback: IImplCallback? = null
    /**
     * Set on a successful login and cleared on a vivo logout; charge sends it as the external uid,
     * so a charge before login sends an empty string.
     */
    private var openid = ""

    override fun getChannelName(): String {
        return "vivo"
    }

    override fun getChannelVersion(): String {
        return "4.7.4.1"
    }

    override fun attachBaseContext(application: Application, context: Context) {

    }

    override fun initApplication(application: Application) {
        appid = getAppId(application)
        val vivoConfigInfo = VivoConfigInfo()
        // Privacy pass stays off at init; consent is reported separately in initialize through
        // onPrivacyAgreed when isGranted is set.
        vivoConfigInfo.setPassPrivacy(false)
        // appid is empty here if the manifest metadata has no app_id key.
        VivoUnionSDK.initSdk(application, appid, false, vivoConfigInfo)
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        if (isGranted) {
            VivoUnionSDK.onPrivacyAgreed(activity)
        }

        // The listener reads the loginCallback and logoutCallback fields when an event fires, so
        // later login and logout calls change the target without registering again.
        VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback {
            override fun onVivoAccountLogin(username: String?, openid: String?, authToken: String?) {
                Logger.d("onVivoAccountLogin, username:$username, openid: $openid")
                // All three values must be non-empty; if any is missing, the result is code -1
                // instead of partial data.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(openid) || TextUtils.isEmpty(authToken)) {
                    loginCallback?.onResult(-1, "登录失败")
                } else {
                    // The this@ qualifier is needed because the parameter named openid shadows the
                    // field; the !! cannot throw, because isEmpty already rejected null.
                    this@ChannelSdkVivo.openid = openid!!
                    // On success the code is 0 and the message is a JSON string such as
                    // {"openId":"...","authToken":"..."}.
                    val dataJson = JSONObject()
                    dataJson.put("openId", openid)
                    dataJson.put("authToken", authToken)
                    loginCallback?.onResult(0, dataJson.toString())
                }
            }

            override fun onVivoAccountLogout(retCode: Int) {
                Logger.d("onVivoAccountLogout, code: $retCode")
                // Here openid is the field, since this callback has no parameter of that name.
                openid = ""
                logoutCallback?.onResult(0, "登出成功")
            }

            override fun onVivoAccountLoginCancel() {
                Logger.d("onVivoAccountLoginCancel")
                loginCallback?.onResult(-1, "登录取消")
            }
        })
        // Init success uses code 1, while login and pay success use 0.
        callback.onResult(1, "初始化成功")
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        loginCallback = callback
        VivoUnionSDK.login(activity)
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Only stores the callback, which fires when the vivo SDK later reports an account logout.
        logoutCallback = callback
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // orderBean must be non-null or the !! throws, and channelExtRsp must hold a JSON object
        // with a sign key; a missing sign returns -1 before any payment screen opens.
        if (/*contain vivo exclusive params*/TextUtils.isEmpty(chargeInfo.orderBean!!.channelExtRsp)) {
            callback.onResult(-1, "解析支付参数异常")
            return
        }

        // The JSONObject constructor throws JSONException if channelExtRsp is not a JSON object.
        val channelExtRsp = JSONObject(chargeInfo.orderBean!!.channelExtRsp)
        if (!JsonUtils.hasJsonKey(channelExtRsp, "sign")/* vivo exclusive params*/)  {
            callback.onResult(-1, "解析支付参数异常")
            return
        }

        // The product name fills both name and description, and the amount goes out as an integer
        // string through toLong, so 600 becomes "600".
        val builder = VivoPayInfo.Builder().setAppId(appid)
            .setCpOrderNo(chargeInfo.orderBean!!.orderId)
            .setProductName(chargeInfo.productName)
            .setProductDesc(chargeInfo.productName)
            .setOrderAmount(chargeInfo.amount.toLong().toString())
            .setVivoSignature(channelExtRsp.getString("sign"))
            .setExtUid(openid)
        // The notify URL comes from the order; only vivo result code 0 maps to 0, and every other
        // code maps to -1.
        VivoUnionSDK.payV2(activity, builder.setNotifyUrl(chargeInfo.orderBean!!.callbackUrl).build()) { code, orderResultInfo ->
            Logger.d("onVivoPayResult code: $code, result: $orderResultInfo")
            if (code == 0) {
                callback.onResult(0, "支付流程完成")
                return@payV2
            }
            callback.onResult(-1, "支付失败")
        }
    }

    override fun addShortcut() {}

    /**
     * Always true: this channel supplies its own exit dialog through openExitView.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        // Cancel maps to -1 and confirm to 0; this method does not finish the activity itself.
        VivoUnionSDK.exit(activity, object : VivoExitCallback {
            override fun onExitCancel() {
                callback.onResult(-1, "取消退出")
            }

            override fun onExitConfirm() {
                callback.onResult(0, "退出游戏")
            }
        })
    }

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        // Create, launch and upgrade send identical reports; VivoRoleInfo takes id, level, name,
        // server number and server name in that order.
        VivoUnionSDK.reportRoleInfo(VivoRoleInfo(roleInfo.roleId, roleInfo.roleLevel, roleInfo.roleName, roleInfo.serverNo, roleInfo.serverName))
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        VivoUnionSDK.reportRoleInfo(VivoRoleInfo(roleInfo.roleId, roleInfo.roleLevel, roleInfo.roleName, roleInfo.serverNo, roleInfo.serverName))
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        VivoUnionSDK.reportRoleInfo(VivoRoleInfo(roleInfo.roleId, roleInfo.roleLevel, roleInfo.roleName, roleInfo.serverNo, roleInfo.serverName))
    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    override fun onDestroy(activity: Activity) {

    }

    override fun navigateToScene() {
    }

    /**
     * 获取appId
     *
     * @param context 上下文
     * @return appId
     */
    private fun getAppId(context: Context): String {
        var appId = ""
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A present app_id value is converted with toString, so a numeric metadata value still
        // yields its digits; without the key the result stays empty.
        if (appInfo.metaData.containsKey("app_id")) {
            appId = appInfo.metaData["app_id"]!!.toString()
        }
        return appId
    }
}
