/*
 * Connects the host game SDK's channel interfaces to KwaiSdk. initApplication reads the app id
 * from an asset and calls KwaiSdk.init, and its listener records hasInit and channel. initialize
 * then checks hasInit and createOrder reports channel. Login, logout and pay pass through to
 * KwaiSdk and turn each listener outcome into an IImplCallback code and message. A forced logout
 * or account switch reported through kwaiSdkCallback logs off and notifies the logoutCallback
 * stored by registerFloatLogoutCallback, so init has to succeed before initialize for any of this
 * to work.
 */
package cn.elrero.gamesdk.impl.channel.ksgame

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IOrder
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.AppUtils
import cn.yyxx.support.JsonUtils
import com.kwai.sdk.KwaiPayResultListener
import com.kwai.sdk.KwaiSdk
import com.kwai.sdk.KwaiSdkInitConfig
import com.kwai.sdk.OnLoginResultListener
import com.kwai.sdk.OnLogoffResultListener
import com.kwai.sdk.base.bean.KwaiAppInfo
import com.kwai.sdk.callback.KwaiSdkCallback
import com.kwai.sdk.combus.init.KwaiInitListener
import com.kwai.sdk.subbus.account.login.bean.AccountModel
import com.kwai.sdk.subbus.pay.model.KwaiPayInfo
import org.json.JSONObject

/**
 * 快手联运渠道
 */
class ChannelSdkKsGame : IChannel, IApplication, ILifeCycle, IFloatLogout, IOrder {

    /**
     * sdk初始化标记
     */
    private var hasInit = false

    /**
     * 悬浮窗登出回调
     */
    internal var logoutCallback: IImplCallback? = null

    /**
     * Stays empty until init succeeds with a non-empty channel. createOrder sends it as
     * channel_id, so an order made earlier carries "".
     */
    private var channel = ""

    override fun getChannelName() = "ksgame"

    override fun getChannelVersion() = "v1.4.2.183"

    override fun attachBaseContext(application: Application, context: Context) {

    }

    override fun initApplication(application: Application) {
        // getAppId reads the asset on the calling thread, so a missing asset or a missing app_id
        // key throws here, before KwaiSdk.init is reached.
        val appInfo = KwaiAppInfo().apply {
            appId = getAppId(application)
            appName = AppUtils.getAppName(application)
            isAllowTourist = true
            isUserPopup = true
        }
        val config = KwaiSdkInitConfig()
            .setApplication(application)
            .setAppInfo(appInfo)
            .setInitListener(object : KwaiInitListener {
                override fun onSuccess(channel: String?) {
                    // A null or empty channel counts as failure even though the listener reported
                    // success, and initialize will then answer -1.
                    if (TextUtils.isEmpty(channel)) {
                        hasInit = false
                        Logger.e("KwaiInitListener error, channel is empty")
                    } else {
                        this@ChannelSdkKsGame.channel = channel ?: ""
                        hasInit = true
                    }
                }

                override fun onError(msg: String?) {
                    hasInit = false
                    Logger.e("KwaiInitListener error: $msg")
                }
            })
        // hasInit only becomes true inside the listener, so initialize sees true only if onSuccess
        // with a channel has already run.
        KwaiSdk.init(config)
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        if (hasInit) {
            // The forced-logout and switch-account handler is registered only on this path. If
            // init failed, those events are never handled here.
            KwaiSdk.setCallback(kwaiSdkCallback)
            callback.onResult(1, "SDK初始化成功")
        } else {
            callback.onResult(-1, "SDK初始化失败")
        }
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        KwaiSdk.login(object : OnLoginResultListener {
            override fun onSuccess(accountModel: AccountModel?) {
                // A null accountModel takes the elvis branch and reports -1. Otherwise the result
                // is JSON such as {"game_id":"<sdkUserId>","game_token":"<sdkToken>"}.
                accountModel?.run {
                    val gameId = sdkUserId
                    val gameToken = sdkToken
                    val result = JSONObject().apply {
                        put("game_id", gameId)
                        put("game_token", gameToken)
                    }.toString()
                    callback.onResult(0, result)
                } ?: callback.onResult(-1, "SDK登录失败")
            }

            override fun onFail(errorCode: Int) {
                Logger.e("OnLoginResultListener onFail: $errorCode")
                callback.onResult(-1, "SDK登录失败")
            }
        })
    }

    /**
     * Success reports 1 and failure reports -1, the same codes the forced-logout paths use.
     * logoutCallback is not called here.
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        KwaiSdk.logoff(object : OnLogoffResultListener {
            override fun onSuccess() {
                callback.onResult(1, "用户登出成功")
            }

            override fun onFail(errorCode: Int) {
                Logger.e("OnLogoffResultListener onFail: $errorCode")
                callback.onResult(-1, "用户登出失败")
            }
        })
    }

    override fun navigateToScene() {

    }

    /**
     * Only the channel id is returned and chargeInfo is ignored, e.g. {"channel_id":"<channel>"}.
     */
    override fun createOrder(activity: Activity, chargeInfo: QSChargeInfo): String {
        return JSONObject().apply {
            put("channel_id", channel)
        }.toString()
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // Requires a non-null orderBean (the !! throws otherwise) and a channelExtRsp that parses
        // as a JSON object, since JSONObject throws on malformed input.
        val orderBean = chargeInfo.orderBean!!
        val channelExt = orderBean.channelExtRsp
        val channelExtObj = JSONObject(channelExt)
        // sign and notify_url are optional and fall back to "".
        val sign = if (JsonUtils.hasJsonKey(channelExtObj, "sign")) {
            channelExtObj.getString("sign")
        } else {
            ""
        }
        val notifyUrl = if (JsonUtils.hasJsonKey(channelExtObj, "notify_url")) {
            channelExtObj.getString("notify_url")
        } else {
            ""
        }
        // sign_info is optional, but when present getString requires it to contain user_ip or it
        // throws.
        val signInfo = if (JsonUtils.hasJsonKey(channelExtObj, "sign_info")) {
            channelExtObj.getJSONObject("sign_info")
        } else {
            null
        }
        val userIp = signInfo?.getString("user_ip") ?: ""
        val kwaiPayInfo = KwaiPayInfo().apply {
            roleId = chargeInfo.roleId
            roleName = chargeInfo.roleName
            roleLevel = chargeInfo.roleLevel
            serverId = chargeInfo.serverNo
            serverName = chargeInfo.serverName
            productId = chargeInfo.productId
            productName = chargeInfo.productName
            // The product name doubles as the description.
            productDesc = chargeInfo.productName
            price = chargeInfo.amount
            currencyType = "CNY"
            this.notifyUrl = notifyUrl
            this.userIp = userIp
            // The same order id fills both extension and orderId. The "" fallback cannot apply
            // because the !! above already rejected a null orderBean.
            extension = chargeInfo.orderBean?.orderId ?: ""
            this.orderId = chargeInfo.orderBean?.orderId ?: ""
            this.sign = sign
        }
        // Logs the whole payment object, sign and notify URL included.
        Logger.d(kwaiPayInfo.toString())
        KwaiSdk.pay(kwaiPayInfo, object : KwaiPayResultListener {
            override fun onPaySucceed(succeed: KwaiPayResultListener.DataSucceed) {
                // Success here reports 0, as login does, not the 1 that logout uses.
                callback.onResult(0, "支付流程完成")
            }

            override fun onPayFailed(failed: KwaiPayResultListener.DataFailed) {
                // The channel's code and message only reach the log, and the caller gets a generic
                // -1.
                Logger.e("KwaiPayResultListener onPayFailed, code: ${failed.errcode}, msg: ${failed.msg}")
                callback.onResult(-1, "支付失败")
            }

        })

    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {

    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {

    }

    override fun hasExitView(activity: Activity): Boolean {
        return false
    }

    override fun onStart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onDestroy(activity: Activity) {

    }

    override fun onRestart(activity: Activity) {
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // The !! throws if either code is null, so callers must pass both.
        KwaiSdk.onActivityResult(activity, requestCode!!, resultCode!!, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        KwaiSdk.onNewIntent(activity, intent)
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // Keeps only the most recent callback. Only kwaiSdkCallback's forceLogout and
        // switchAccount use it.
        logoutCallback = callback
    }

    override fun addShortcut() {
    }

    /**
     * 快手SDK强制登出、切换账号回调
     */
    private val kwaiSdkCallback: KwaiSdkCallback = object : KwaiSdkCallback {
        override fun onPrivacyAgree(userClick: Boolean) {

        }

        // Logs off first and reports 1 only if a callback has been registered. A failed logoff is
        // only logged, and the host is not told.
        override fun forceLogout() {
            KwaiSdk.logoff(object : OnLogoffResultListener {
                override fun onSuccess() {
                    logoutCallback?.onResult(1, "用户登出成功")
                }

                override fun onFail(errorCode: Int) {
                    Logger.e("forceLogout onFail: $errorCode")
                }
            })
        }

        // Follows the same path as forceLogout, so the host sees an account switch as a plain
        // logout with code 1.
        override fun switchAccount() {
            KwaiSdk.logoff(object : OnLogoffResultListener {
                override fun onSuccess() {
                    logoutCallback?.onResult(1, "用户登出成功")
                }

                override fun onFail(errorCode: Int) {
                    Logger.e("switchAccount onFail: $errorCode")
                }
            })
        }
    }

    /**
     * Reads the whole ksgame_config.json asset. An empty file yields "" as the app id, and
     * non-empty content must be a JSON object containing app_id.
     */
    private fun getAppId(application: Application): String {
        val configStr =
            application.assets.open("ksgame_config.json").bufferedReader().use { it.readText() }
        return if (TextUtils.isEmpty(configStr)) {
            ""
        } else {
            JSONObject(configStr).getString("app_id")
        }
    }
}
