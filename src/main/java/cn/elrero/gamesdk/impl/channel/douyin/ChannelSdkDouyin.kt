/*
 * Adapts the channel SDK GBCommonSDK to the IChannel, IFloatLogout, IApplication and ILoginVerify
 * contracts, with the core SDK handling payment. The expected order is initApplication from the
 * Application, then initialize with the game activity, then login, whose auth code the server
 * verifies before onLoginVerify receives its response. onLoginVerify stores sdkOpenId, which its
 * own register and login data reports then use. The companion's sFloatLogoutCallback is set by
 * registerFloatLogoutCallback and read by both logout and switchLogin. charge hands the order to
 * QSCoreSdk and sends a pay report only when the result code is 0.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.widget.dialog.AfterLoginNoticeDialog as RealNameDialog
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 抖音sdk实现
 */
class ChannelSdkDouyin : IChannel, IFloatLogout, IApplication, ILoginVerify {
    /**
     * Set only by onLoginVerify from the "sdk_open_id" key. It stays empty, or keeps the previous
     * value, when a response lacks that key.
     */
    private var sdkOpenId: String = ""

    /**
     * 获取渠道名称
     */
    override fun getChannelName(): String {
        return "douyin"
    }

    override fun getChannelVersion(): String {
        return "2.1.6.2"
    }

    /**
     * 在Application中初始化渠道sdk
     */
    override fun initApplication(application: Application) {
        // GBCommonSDK.onCreate runs before the core SDK's initApplication, in the same Application
        // callback.
        GBCommonSDK.onCreate(application)
        QSCoreSdk.getInstance().initApplication(application)
    }

    override fun attachBaseContext(application: Application, context: Context) {

    }

    /**
     * 渠道初始化
     *
     * @param activity      上下文
     * @param isLandscape   是否横屏
     * @param callback      初始化回调
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // init is asynchronous, so the callback fires later with either 1 or -1.
        GBCommonSDK.init(activity, object : InitCallback {
            override fun onSuccess() {
                // The game activity is registered with GBCommonSDK only after init succeeds.
                GBCommonSDK.setGameActivity(activity);
                // Success is reported as 1 here, while login and charge use 0 for success.
                callback.onResult(1, "初始化成功")
            }

            override fun onFailed(code: Int, msg: String?) {
                Logger.e("初始化失败, code: $code, msg: $msg")
                // The GBCommonSDK code and message go only to the log; the caller always gets the
                // fixed code -1.
                callback.onResult(-1, "初始化失败")
            }
        })
    }


    /**
     * 调起登录
     *
     * @param activity   上下文
     * @param callback 登录回调
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        // A new dialog is built on each call, and authorization starts only when its button is
        // tapped. login therefore returns before any result arrives.
        val qsDyAuthLoginDialog = DouYinLoginDialog(activity)
        qsDyAuthLoginDialog.qs_dysq_login.setOnClickListener(View.OnClickListener {
            val awemeService = GBCommonSDK.getService(
                IAwemeService::class.java
            )
            // Asks for the "user_info" scope. A failed response calls nothing, so the dialog stays
            // open and the button can be tapped again.
            awemeService.authorize(activity, "user_info") { response ->
                if (response.isSuccess) {
                    try {
                        val jsonObject = JSONObject()
                        // The result is JSON such as {"auth_code":"<code>"} with code 0. The
                        // dialog is dismissed only after the callback returns.
                        jsonObject.put("auth_code", response.authCode)
                        callback.onResult(0, jsonObject.toString())
                        qsDyAuthLoginDialog.dismiss()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })

        qsDyAuthLoginDialog.show()

    }


    /**
     * Expects the server's verification response as a JSON string. An empty or null string skips
     * all parsing and reporting.
     */
    override fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        if (!TextUtils.isEmpty(channelLoginResp)) {

            //解析渠道登录验证结果
            val loginVerifyJson = JSONObject(channelLoginResp)
            //保存sdk_open_id，后续上报使用
            if (JsonUtils.hasJsonKey(loginVerifyJson, "sdk_open_id")) {
                sdkOpenId = loginVerifyJson.getString("sdk_open_id")
            }
            //活跃上报
            if (JsonUtils.hasJsonKey(loginVerifyJson, "is_active")) {
                // optInt defaults to 0, so only an exact value of 1 triggers the report.
                val isActive = loginVerifyJson.optInt("is_active", 0)
                if (isActive == 1) {
                    // The active report goes through the DataLinkReportService singleton rather
                    // than through GBCommonSDK.getService, and its return value is only logged.
                    val onGameActive = DataLinkReportService.getInstance().onGameActive()
                    Logger.i("is_active:$onGameActive")
                }

            }
            //注册上报
            if (JsonUtils.hasJsonKey(loginVerifyJson, "is_reg")) {
                val isReg = loginVerifyJson.optInt("is_reg", 0)
                if (isReg == 1) {
                    // Uses the sdkOpenId stored earlier in this same call, so the order of these
                    // blocks matters.
                    val onAccountRegister = GBCommonSDK.getService(
                        IDataLinkService::class.java
                    ).onAccountRegister(sdkOpenId)
                    Logger.i("is_reg:$onAccountRegister")
                }
            }

            //登录上报
            val onAccountLogin = GBCommonSDK.getService(
                IDataLinkService::class.java
            ).onAccountLogin(sdkOpenId, 0L)
            // The login report above runs for every non-empty response, whatever is_active and
            // is_reg hold, with 0L as its second argument.
            Logger.i("onAccountLogin:$onAccountLogin")
            //弹出实名窗口，地址为Base64编码
            if (JsonUtils.hasJsonKey(loginVerifyJson, "show_url_after_login")) {
                Logger.i("show_url_after_login")
                // optString gives an empty string for a missing value, and the check below then
                // skips the dialog.
                val showUrl = loginVerifyJson.optString("show_url_after_login")
                Logger.i("show_url_after_login$showUrl")
                if (!TextUtils.isEmpty(showUrl)) {
                    // The value is Base64-decoded to bytes and turned into a String with the
                    // platform default charset.
                    val decode = Base64Utils.decode(showUrl)
                    val url = String(decode)
                    // RealNameDialog is the import alias of AfterLoginNoticeDialog; it receives
                    // the decoded URL.
                    val realNameDialog = RealNameDialog(activity, url)
                    // The page's switch-user request logs the player out through switchLogin.
                    realNameDialog.setListener(object : RealNameDialog.DialogListener {
                        override fun isSwitchAccount(switchAccount: Boolean) {
                            if (switchAccount) switchLogin()
                        }
                    })
                    realNameDialog.show()
                }
            }
        }
    }


    /**
     * 不提供退出页面
     *
     * @return false
     */
    override fun hasExitView(activity: Activity): Boolean {
        // Returning false tells the caller there is no channel exit page; openExitView does
        // nothing to match.
        return false
    }

    /**
     * 游戏内切换
     */
    fun switchLogin() {
        Logger.i("fun switchLogin()")
        // A fresh Main-dispatcher scope is used, so the callback runs later on the main thread,
        // not inside this call. If no callback is registered, nothing happens.
        CoroutineScope(Dispatchers.Main).launch {
            //强制为用户登出
            sFloatLogoutCallback?.onResult(0, "实名强制登出")
        }
    }


    /**
     * 悬浮球退出页面或游戏退出接口退出
     *
     * @param activity 上下文
     * @param callback 登出回调
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        // Notifies synchronously on the calling thread through the callback stored by
        // registerFloatLogoutCallback, which is the same one switchLogin uses.
        Logger.i("override fun logout(activity: Activity, callback: IImplCallback")
        //通过已注册的登出回调通知游戏
        sFloatLogoutCallback?.onResult(0, "用户游戏内切换")
    }

    /**
     * 注册悬浮球退出回调存储下来
     *
     * @param callback
     */
    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // Stored in the companion, so it is shared by every instance. A later registration
        // replaces an earlier one.
        sFloatLogoutCallback = callback
    }

    /**
     * 调取接入方退出页面的接口
     *
     * @param activity 上下文
     * @param callback 退出回调
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {
    }

    override fun navigateToScene() {
    }


    /**
     * 支付
     *
     * @param activity   上下文
     * @param chargeInfo 支付信息
     * @param callback   支付回调
     */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // Copies the order into the core ChargeInfo. orderBean must be non-null, because each !!
        // throws NullPointerException otherwise.
        val info = ChargeInfo()
        info.openId = chargeInfo.openId
        info.roleId = chargeInfo.roleId
        info.roleName = chargeInfo.roleName
        info.roleLevel = chargeInfo.roleLevel
        info.roleGender = chargeInfo.roleGender
        info.serverNo = chargeInfo.serverNo
        info.serverName = chargeInfo.serverName
        info.balance = chargeInfo.balance
        info.power = chargeInfo.power
        info.vipLevel = chargeInfo.vipLevel
        info.cpOrderId = chargeInfo.cpOrderId
        info.productName = chargeInfo.productName
        info.productId = chargeInfo.productId
        info.amount = chargeInfo.amount
        info.oType = chargeInfo.orderBean!!.oType
        info.realNameNeed = chargeInfo.orderBean!!.realNameNeed
        info.oContent = chargeInfo.orderBean!!.oContent
        info.orderId = chargeInfo.orderBean!!.orderId
        info.callbackUrl = chargeInfo.orderBean!!.callbackUrl

        // The core result is passed to the caller unchanged before any reporting happens.
        QSCoreSdk.getInstance().charge(activity, info, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
                Logger.i("onPay:begin start report")
                //充值上报
                if (code == 0) {
                    // Reports the purchase from the copied fields; the result is only logged.
                    val onPay = GBCommonSDK.getService(IDataLinkService::class.java).onPay(
                        info.openId,
                        info.roleId,
                        info.cpOrderId,
                        info.amount,
                        info.productId,
                        info.productName,
                        info.productName
                    )

                    Logger.d("onPay info :$info")
                    Logger.i("onPay:$onPay")
                }

            }
        })
    }


    /**
     * 退出sdk，释放资源
     *
     * @param activity  上下文
     */
    override fun onDestroy(activity: Activity) {
    }

    /**
     * 添加快捷方式
     */
    override fun addShortcut() {
    }

    /**
     * 退款
     *
     * @param activity     上下文
     * @param refundInfo 退款信息
     */
    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    companion object {
        /**
         * JvmStatic exposes the getter as a static getInstance for Java callers.
         */
        @JvmStatic
        val instance: ChannelSdkDouyin
            get() = ChannelSdkDouyinSdkHolder.INSTANCE

        /**
         * 持有单例，首次调用 getInstance 时才初始化
         */
        private object ChannelSdkDouyinSdkHolder {
            val INSTANCE: ChannelSdkDouyin = ChannelSdkDouyin()
        }

        /**
         * Null until registration, and both logout paths do nothing while it is null.
         */
        internal var sFloatLogoutCallback: IImplCallback? = null
    }

}
