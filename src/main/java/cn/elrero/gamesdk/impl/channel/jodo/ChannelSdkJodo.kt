/*
 * Connects one channel's SDK to the shared channel interfaces and turns each SDK callback into an
 * IImplCallback code and message. Calls must come in order: initWelcomeActivity sets
 * hasShowGuidPageView, and initialize checks that flag before it starts SDK init, so login and
 * charge follow a successful init. The float-logout callback is the one piece of state that login
 * shares with registration. Login fires it when the login UI reports an account switch. Lifecycle
 * hooks pass straight to the SDK core singleton.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import android.app.Activity
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IWelcome
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.AppUtils

import com.superera.authcore.info.SupereraSDKInitResult
import com.superera.core.SupereraSDKCallback
import com.superera.core.SupereraSDKCore
import com.superera.core.info.SupereraSDKConfiguration
import com.superera.core.info.SupereraSDKError
import com.superera.sdk.purchase.SupereraSDKPaymentCallback
import com.superera.sdk.purchase.SupereraSDKPaymentInfo
import com.superera.sdk.purchase.SupereraSDKPaymentManager
import com.ui.core.CommonListener
import com.ui.core.CommonLoginListener
import com.ui.core.login.SupereraSDKUILoginAccessToken
import com.ui.core.login.SupereraSDKUILoginManager
import com.ui.core.realname.SupereraSDKUIRealNameManager

import org.json.JSONObject

/**
 * jodo 渠道 SDK 接入
 */
class ChannelSdkJodo : IChannel, ILifeCycle, IWelcome, IFloatLogout {

    override fun getChannelName(): String = "jodo"

    override fun getChannelVersion(): String = "1.1.8"

    /**
     * Shows the SDK guide page. The result sets the flag that initialize depends on and reports 0
     * on success or -1 on failure.
     */
    override fun initWelcomeActivity(activity: Activity, callback: IImplCallback) {
        SupereraSDKUIRealNameManager.getInstance().showGuidPageView(activity, object : CommonListener<Any, Any>() {
            override fun success(result: Any?) {
                hasShowGuidPageView = true
                callback.onResult(0, "引导页展示成功")
            }

            override fun failed(result: Any?) {
                hasShowGuidPageView = false
                callback.onResult(-1, "引导页展示失败")
            }
        })
    }

    /**
     * 标记是否已经展示了引导页面
     */
    private var hasShowGuidPageView = false

    /**
     * Answers -1 until the guide page has succeeded. A later failed showing clears the flag, so
     * this blocks again.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        if (!hasShowGuidPageView) {
            callback.onResult(-1, "sdk隐私页面展示失败")
            return
        }

        val versionName = AppUtils.getVersionName(activity)
        // The app's version name, read through the activity, is the only value given to the SDK
        // configuration.
        val config = SupereraSDKConfiguration(versionName)
        SupereraSDKCore.getInstance().SDKInit(activity, config, object : SupereraSDKCallback<SupereraSDKInitResult> {
            override fun success(result: SupereraSDKInitResult) {
                // Once init succeeds, the SDK's create hook is sent here with a null saved state.
                // Success is reported as code 1, unlike the 0 used on the other success paths in
                // this class.
                SupereraSDKCore.getInstance().onActivityCreate(activity, null)
                callback.onResult(1, "sdk初始化成功")
            }

            override fun failure(error: SupereraSDKError) {
                Logger.d(error.toString())
                callback.onResult(-1, "sdk初始化失败")
            }
        })
    }

    /**
     * On login success the callback gets 0 and a JSON string holding only the session token, for
     * example {"sessionToken":"abc"}. The real-name step only logs.
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        //显示登录窗口
        SupereraSDKUILoginManager.getInstance().showCommonLoginView(activity, object :
            CommonLoginListener {
            /**
             * 登录成功
             */

            override fun onLoginSuccess(token: SupereraSDKUILoginAccessToken) {
                Logger.d("onLoginSuccess")
                val jsonObject = JSONObject()
                jsonObject.put("sessionToken", token.sessionToken)
                callback.onResult(0, jsonObject.toString())
            }

            /**
             * 实名认证成功
             */
            override fun onReaNameSuccess() {
                Logger.d("onReaNameSuccess")
            }

            override fun onSwitchCount() {
                // Does nothing if registerFloatLogoutCallback has not been called, because the
                // callback is null until then.
                floatLogoutCallback?.onResult(0, "切换账号")
            }

        })
    }

    /**
     * Reports success at once without calling into the SDK.
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        callback.onResult(0, "账号退出成功")
    }

    //切换账号回调
    private var floatLogoutCallback: IImplCallback? = null

    /**
     * 切换账号
     */
    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // Replaces any earlier callback, so only the latest one hears account switches.
        this.floatLogoutCallback = callback
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // orderBean must be non-null, or the !! throws before payment starts. The currency is
        // fixed to CNY, and the info field is the order id with a prefix, so order id 1001 gives
        // callback_info_1001.
        val paymentInfo = SupereraSDKPaymentInfo(
            /*product id*/    chargeInfo.productId,
            /*custom order id*/chargeInfo.orderBean!!.orderId,
            /*amount*/        chargeInfo.amount,
            /*currency*/      "CNY",
            /*role name*/     chargeInfo.roleName,
            /*role id*/       chargeInfo.roleId,
            /*server id*/     chargeInfo.serverNo,
            /*server name*/   chargeInfo.serverName,
            /*info*/          "callback_info_" + chargeInfo.orderBean!!.orderId,
            /*extraType*/ 0
        )
        SupereraSDKPaymentManager.getInstance()
            .startPayment(activity, paymentInfo, object : SupereraSDKPaymentCallback {
                override fun paymentProcessing(info: SupereraSDKPaymentInfo) {
                    Logger.d("paymentProcessing, info: $info")
                    // A payment the SDK reports as processing has been paid, so it is reported as
                    // success (0).
                    callback.onResult(0, "支付成功")
                }

                // Failure reports -1. The SDK error is only logged and is not passed to the
                // caller.
                override fun paymentFailed(
                    info: SupereraSDKPaymentInfo,
                    error: SupereraSDKError
                ) {
                    Logger.d("paymentFailed, info: $info, error: $error")
                    callback.onResult(-1, "支付失败")
                }

            })
    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    override fun onDestroy(activity: Activity) {
        // Each lifecycle hook from here on passes the activity unchanged to the matching SDK core
        // method.
        SupereraSDKCore.getInstance().onActivityDestroy(activity)
    }

    override fun onStart(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityStart(activity)
    }

    override fun onResume(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityResume(activity)
    }

    override fun onRestart(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityRestart(activity)
    }

    override fun onPause(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityPause(activity)
    }

    override fun onStop(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityStop(activity)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // Both codes must be non-null. If either is null, the !! throws before the SDK sees the
        // result.
        SupereraSDKCore.getInstance().onActivityResult(activity, requestCode!!, resultCode!!, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        SupereraSDKCore.getInstance().onActivityNewIntent(activity, intent)
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
    }

    /**
     * Says this channel has no exit view, which matches openExitView doing nothing.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return false
    }

    override fun addShortcut() {
    }

    override fun navigateToScene() {
    }

}
