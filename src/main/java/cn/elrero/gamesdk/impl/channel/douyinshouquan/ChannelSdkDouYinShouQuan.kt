/*
 * Adapts the game's channel interfaces onto a shared core SDK singleton, with Douyin authorization
 * as the third-party login path. Each caller callback is wrapped in an anonymous core callback
 * that passes code and result through unchanged, so the channel adds no status codes of its own.
 * Charge and role calls copy the caller's QS-prefixed objects field by field into the core's own
 * entity types before handing them over. DouYinShouQuanManager is set up only from inside the core
 * initialize callback, so initialize has to report a result before the manager is initialized.
 */
package cn.elrero.gamesdk.impl.channel.douyinshouquan

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IConfig
import cn.elrero.gamesdk.base.internal.IEventCheck
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.impl.login.douyinapi.DouYinShouQuanManager

import org.json.JSONObject

/**
 * Channel adapter that forwards almost every call to QSCoreSdk.getInstance(). Only login goes to
 * DouYinShouQuanManager, and installConfig rewrites the config before passing it on.
 */
class ChannelSdkDouYinShouQuan: IChannel, IApplication, IRoleData, IConfig, ILifeCycle, IFloatLogout,
    IEventCheck {
    override fun attachBaseContext(application: Application, context: Context) {
        QSCoreSdk.getInstance().attachBaseContext(application,context)
    }

    override fun initApplication(application: Application) {
        QSCoreSdk.getInstance().initApplication(application)
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // The caller's callback is told first, then the Douyin manager is initialized. Neither
        // step checks the code, so the manager is set up on any result the core reports, success
        // or failure.
        QSCoreSdk.getInstance().initialize(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
                DouYinShouQuanManager.instance.initialize(activity)
            }
        })
    }

    /**
     * Returns a fixed value without consulting the core SDK; getChannelVersion below does the
     * same.
     */
    override fun getChannelName(): String {
        return "elrero"
    }

    override fun getChannelVersion(): String {
        return "3.0.0"
    }

    override fun addShortcut() {

    }

    override fun installConfig(activity: Activity, config: String) {
        // JSONObject(config) throws JSONException when config is not a JSON object, so nothing
        // reaches the core in that case. For example, {"a":1} is forwarded as
        // {"a":1,"thirdLoginEntry":"douyin_shouquan"}, and put replaces any thirdLoginEntry the
        // config already held.
        val obj = JSONObject(config)
        obj.put("thirdLoginEntry", "douyin_shouquan")
        QSCoreSdk.getInstance().installConfig(activity, obj.toString())
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        // This callback type is cn.elrero.gamesdk.base.ICallback, not the core ICallback used by
        // the other methods. The two are separate types and cannot be swapped.
        DouYinShouQuanManager.instance.login(activity, object : cn.elrero.gamesdk.base.ICallback {
            override fun onResult(code: Int, result: String) {
                // The manager's code and result reach the caller exactly as received, with no
                // mapping between the two callback types.
                callback.onResult(code, result)
            }
        })
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Unlike login, logout goes through the core SDK rather than the Douyin manager.
        QSCoreSdk.getInstance().logout(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // The wrapper is handed to the core at registration time, so later float-logout events
        // reach this caller's callback.
        QSCoreSdk.getInstance().registerFloatLogoutCallback(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    override fun onEventCheck(context: Context, data: String) {
        QSCoreSdk.getInstance().onEventCheck(context, data)
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // Builds a core ChargeInfo from the caller's QSChargeInfo. Role and product fields are
        // copied directly; order fields come from the nested orderBean.
        val info = ChargeInfo().apply {
            openId = chargeInfo.openId
            roleId = chargeInfo.roleId
            roleName = chargeInfo.roleName
            roleLevel = chargeInfo.roleLevel
            roleGender = chargeInfo.roleGender
            serverNo = chargeInfo.serverNo
            serverName = chargeInfo.serverName
            balance = chargeInfo.balance
            power = chargeInfo.power
            vipLevel = chargeInfo.vipLevel
            cpOrderId =  chargeInfo.cpOrderId
            productName = chargeInfo.productName
            productId = chargeInfo.productId
            amount  = chargeInfo.amount
            // orderBean must be non-null: each !! throws NullPointerException when it is null, and
            // the throw happens before the core charge call is made.
            oType = chargeInfo.orderBean!!.oType
            realNameNeed = chargeInfo.orderBean!!.realNameNeed
            oContent = chargeInfo.orderBean!!.oContent
            orderId = chargeInfo.orderBean!!.orderId
            callbackUrl = chargeInfo.orderBean!!.callbackUrl
        }
        // The charge result is forwarded unchanged to the caller's callback.
        QSCoreSdk.getInstance().charge(
            activity,
            info,
            object : ICallback {
                override fun onResult(code: Int, result: String) {
                    callback.onResult(code, result)
                }
            }
        )
    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    /**
     * Returns true whatever the activity, so this channel always reports that it has an exit view.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        // The exit view itself comes from the core SDK, and its result passes through unchanged.
        QSCoreSdk.getInstance().openExitView(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    override fun onDestroy(activity: Activity) {
        QSCoreSdk.getInstance().onDestroy(activity)
    }

    override fun navigateToScene() {

    }

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        // Copies every QSRoleInfo field into the core RoleInfo. roleLauncher and roleUpgrade below
        // build the same object and differ only in the core method they call.
        val zaoMengRoleInfo = RoleInfo().apply {
            openId = roleInfo.openId
            roleId = roleInfo.roleId
            roleName = roleInfo.roleName
            roleLevel = roleInfo.roleLevel
            roleGender = roleInfo.roleGender
            serverNo = roleInfo.serverNo
            serverName = roleInfo.serverName
            balance = roleInfo.balance
            power = roleInfo.power
            vipLevel = roleInfo.vipLevel
            roleCTime = roleInfo.roleCTime
            roleLevelMTime = roleInfo.roleLevelMTime
            ext = roleInfo.ext
        }
        // The core's result is received and dropped: these role methods take no caller callback,
        // so the outcome is never reported back.
        QSCoreSdk.getInstance().roleCreate(activity, zaoMengRoleInfo, object : ICallback {
            override fun onResult(code: Int, result: String) {

            }
        })
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        val zaoMengRoleInfo = RoleInfo().apply {
            openId = roleInfo.openId
            roleId = roleInfo.roleId
            roleName = roleInfo.roleName
            roleLevel = roleInfo.roleLevel
            roleGender = roleInfo.roleGender
            serverNo = roleInfo.serverNo
            serverName = roleInfo.serverName
            balance = roleInfo.balance
            power = roleInfo.power
            vipLevel = roleInfo.vipLevel
            roleCTime = roleInfo.roleCTime
            roleLevelMTime = roleInfo.roleLevelMTime
            ext = roleInfo.ext
        }
        QSCoreSdk.getInstance().roleLauncher(activity,zaoMengRoleInfo,object : ICallback {
            override fun onResult(code: Int, result: String) {

            }
        })
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        val zaoMengRoleInfo = RoleInfo().apply {
            openId = roleInfo.openId
            roleId = roleInfo.roleId
            roleName = roleInfo.roleName
            roleLevel = roleInfo.roleLevel
            roleGender = roleInfo.roleGender
            serverNo = roleInfo.serverNo
            serverName = roleInfo.serverName
            balance = roleInfo.balance
            power = roleInfo.power
            vipLevel = roleInfo.vipLevel
            roleCTime = roleInfo.roleCTime
            roleLevelMTime = roleInfo.roleLevelMTime
            ext = roleInfo.ext
        }
        QSCoreSdk.getInstance().roleUpgrade(activity,zaoMengRoleInfo,object : ICallback {
            override fun onResult(code: Int, result: String) {

            }
        })
    }

    /**
     * Lifecycle hooks from here down forward the activity to the same-named core method with no
     * extra work.
     */
    override fun onStart(activity: Activity) {
        QSCoreSdk.getInstance().onStart(activity)
    }

    override fun onResume(activity: Activity) {
        QSCoreSdk.getInstance().onResume(activity)
    }

    override fun onRestart(activity: Activity) {
        QSCoreSdk.getInstance().onRestart(activity)
    }

    override fun onPause(activity: Activity) {
        QSCoreSdk.getInstance().onPause(activity)
    }

    override fun onStop(activity: Activity) {
        QSCoreSdk.getInstance().onStop(activity)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // Request and result codes stay nullable and are passed on as-is, including null values.
        QSCoreSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        // A null intent is forwarded to the core unchanged.
        QSCoreSdk.getInstance().onNewIntent(activity, intent)
    }

}
