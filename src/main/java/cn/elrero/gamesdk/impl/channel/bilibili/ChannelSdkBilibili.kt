/*
 * Connects the host game SDK's channel interfaces to the GSCPubCommon SDK, covering startup,
 * login, logout, payment, exit, lifecycle and role reporting. initApplication attaches the SDK and
 * loads the four config values from an asset, and initialize refuses to start without all of them.
 * A successful login stores uid and username and starts the heartbeat. Logout, a floating-button
 * account switch and onDestroy stop the heartbeat, and logout and the switch also clear uid and
 * username. charge reads the stored uid, so it only works after login.
 */
package cn.elrero.gamesdk.impl.channel.bilibili

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IAuthExit
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.utils.Logger

import com.bsgamesdk.android.callbacklistener.BSGameSdkError
import com.bsgamesdk.android.callbacklistener.CallbackListener
import com.bsgamesdk.android.callbacklistener.InitCallbackListener
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener
import com.gsc.pub.GSCPubCommon

import org.json.JSONObject

class ChannelSdkBilibili : IChannel, IApplication, ILifeCycle, IRoleData, IFloatLogout, IAuthExit {
    /**
     * Set from the login result bundle and reset to empty on logout or account switch. charge
     * converts uid with toLong, so it must hold the numeric id from a login.
     */
    var uid = ""
    var username = ""
    /**
     * Receives code 0 when the user switches account from the floating button. If it is null, the
     * switch only clears local state.
     */
    var floatLogoutCallback: IImplCallback? = null
    private var authExitCallback: IImplCallback? = null

    /**
     * These four values stay empty until loadConfig fills them, and initialize fails while any of
     * them is empty.
     */
    private var merchantId = ""
    private var appId = ""
    private var appKey = ""
    private var serverId = ""

    override fun getChannelName() = "bilibili"

    override fun getChannelVersion() = "5.9.0"

    /**
     * The attach call comes before loadConfig, and both run at application level, so the config
     * values are ready before any Activity calls initialize.
     */
    override fun initApplication(application: Application) {
        GSCPubCommon.applicationAttach(application)
        loadConfig(application)
    }

    override fun attachBaseContext(application: Application, context: Context) {}

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // If initApplication never ran, or the config file was empty, this reports -1 without ever
        // reaching the SDK.
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(
                serverId
            )
        ) {
            callback.onResult(-1, "SDK初始化失败")
            return
        }
        // The trailing lambda is the SDK's last listener argument, and when it is called it ends
        // the process with status 0.
        GSCPubCommon.getInstance()
            .init(activity, merchantId, appId, serverId, appKey, object : InitCallbackListener {
                override fun onSuccess() {
                    // The account listener is only registered after init succeeds. On a switch it
                    // resets user state and stops the heartbeat before it notifies the
                    // floating-logout callback.
                    GSCPubCommon.getInstance().setAccountListener {
                        uid = ""
                        username = ""
                        GSCPubCommon.getInstance().stopHeart(activity)

                        floatLogoutCallback?.onResult(0, "浮标切换账号")
                    }
                    // Init reports success with code 1, while login, logout, charge and exit
                    // report success with 0.
                    callback.onResult(1, "SDK初始化成功")
                }

                override fun onFailed() {
                    callback.onResult(-1, "SDK初始化失败")
                }

            }) { System.exit(0) }
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        GSCPubCommon.getInstance()
            .login(object : CallbackListener {
                override fun onSuccess(bundle: Bundle) {
                    // Bundle.getString returns null for a missing key, and Kotlin's toString on
                    // null gives the text "null". A missing uid therefore becomes "null" rather
                    // than an empty string.
                    uid = bundle.getString("uid").toString()
                    username = bundle.getString("username").toString()
                    val accessToken = bundle.getString("access_token").toString()
                    // The message passed on is a JSON string with uid and access_token only;
                    // username is kept locally.
                    val jsonObject = JSONObject()
                    jsonObject.put("uid", uid)
                    jsonObject.put("access_token", accessToken)

                    // The heartbeat started here is stopped again by logout, by the account-switch
                    // listener and by onDestroy.
                    GSCPubCommon.getInstance().startHeart(activity)

                    callback.onResult(0, jsonObject.toString())
                }

                override fun onFailed(error: BSGameSdkError) {
                    Logger.d("login on failed, code: ${error.errorCode}, msg: ${error.errorMessage}")
                    callback.onResult(-1, "登录失败")
                }

                override fun onError(error: BSGameSdkError) {
                    Logger.d("login on error, code: ${error.errorCode}, msg: ${error.errorMessage}")
                    callback.onResult(-1, "登录失败")
                }

            })
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        GSCPubCommon.getInstance()
            .logout(object : CallbackListener {
                override fun onSuccess(bundle: Bundle) {
                    uid = ""
                    username = ""
                    GSCPubCommon.getInstance().stopHeart(activity)
                    callback.onResult(0, "登出成功")
                }

                override fun onFailed(error: BSGameSdkError) {
                    Logger.d("logout on failed, code: ${error.errorCode}, msg: ${error.errorMessage}")
                    callback.onResult(-1, "登出失败")
                }

                override fun onError(error: BSGameSdkError) {
                    Logger.d("logout on failed, code: ${error.errorCode}, msg: ${error.errorMessage}")
                    callback.onResult(-1, "登出失败")
                }

            })
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // orderBean must not be null, and channelExtRsp must be JSON holding both "sign" and
        // "notify_url". Otherwise the !! check or getString throws before pay is called.
        val channelExtRsp = chargeInfo.orderBean!!.channelExtRsp
        val json = JSONObject(channelExtRsp)
        val sign = json.getString("sign")
        val notifyUrl = json.getString("notify_url")

        // amount and productName are each passed twice. The extension field is built from the
        // order id, so order "A1" gives "callback_A1". uid.toLong() throws if no numeric uid has
        // been stored.
        GSCPubCommon.getInstance().pay(
            uid.toLong(),
            username,
            chargeInfo.roleName,
            chargeInfo.serverNo,
            chargeInfo.amount,
            chargeInfo.amount,
            chargeInfo.orderBean!!.orderId,
            chargeInfo.productName,
            chargeInfo.productName,
            "callback_${chargeInfo.orderBean!!.orderId}",
            notifyUrl,
            sign,
            object : OrderCallbackListener {
                // Only this path yields code 0. Both the failed and error paths collapse to -1,
                // and the SDK's error details appear only in the log.
                override fun onSuccess(outTradeNo: String, bsTradeNo: String) {
                    Logger.d("charge on success, outTradeNo: $outTradeNo, bsTradeNo: $bsTradeNo")
                    callback.onResult(0, "支付完成")
                }

                override fun onFailed(outTradeNo: String, error: BSGameSdkError) {
                    Logger.d("charge on failed, outTradeNo: $outTradeNo, code: ${error.errorCode}, msg: ${error.errorMessage}")
                    callback.onResult(-1, "支付失败")
                }

                override fun onError(outTradeNo: String, error: BSGameSdkError) {
                    Logger.d("charge on error, outTradeNo: $outTradeNo, code: ${error.errorCode}, msg: ${error.errorMessage}")
                    callback.onResult(-1, "支付失败")
                }

            })
    }

    /**
     * Returning true tells the host to call openExitView rather than show its own exit prompt.
     */
    override fun hasExitView(activity: Activity) = true

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        // The host callback fires only when the SDK calls this lambda after its exit confirmation.
        GSCPubCommon.getInstance().exit {
            callback.onResult(0, "退出游戏")
        }
    }

    override fun navigateToScene() {}

    override fun addShortcut() {}

    override fun refund(activity: Activity, refundInfo: JSONObject?) {}

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {}

    override fun onStart(activity: Activity) {}

    override fun onResume(activity: Activity) {
        // This pairs with appOffline in onStop, so the SDK sees the app go online and offline with
        // the Activity's visibility.
        GSCPubCommon.getInstance().appOnline(activity)
    }

    override fun onPause(activity: Activity) {}

    override fun onStop(activity: Activity) {
        GSCPubCommon.getInstance().appOffline(activity)
    }

    override fun onRestart(activity: Activity) {}

    override fun onDestroy(activity: Activity) {
        // The heartbeat is stopped before appDestroy, so the SDK is torn down with no heartbeat
        // still running.
        GSCPubCommon.getInstance().stopHeart(activity)
        GSCPubCommon.getInstance().appDestroy(activity)
    }

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        GSCPubCommon.getInstance().createRole(roleInfo.roleName, roleInfo.roleId)
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {}

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        // Reports the configured serverId with a zone name built from the channel name, giving
        // "bilibili区".
        GSCPubCommon.getInstance()
            .notifyZone(serverId, "${getChannelName()}区", roleInfo.roleId, roleInfo.roleName)
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        floatLogoutCallback = callback
    }

    override fun registerAuthExitCallback(activity: Activity, callback: IImplCallback) {
        authExitCallback = callback
    }

    /**
     * An empty asset leaves all four fields empty, which makes initialize fail. A missing asset
     * makes open throw, and a missing key makes getString throw JSONException.
     */
    private fun loadConfig(context: Context) {
        val json = context.assets.open("bilibili_config.json").bufferedReader().use { it.readText() }
        if (TextUtils.isEmpty(json)) {
            return
        }
        val obj = JSONObject(json)
        merchantId = obj.getString("merchant_id")
        appId = obj.getString("app_id")
        appKey = obj.getString("app_key")
        serverId = obj.getString("server_id")
    }
}
