package cn.elrero.gamesdk.impl.channel.taptap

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
import org.json.JSONObject

/**
 * TapTap channel (channel id 9). Like ChannelSdkElrero it runs the SDK's own core: sign-in, charge,
 * exit view and role reports go to QSCoreSdk, whose TapTap analytics channel reports the events.
 */
class ChannelSdkTaptap : IChannel, IApplication, IRoleData, IConfig,
    ILifeCycle, IFloatLogout, IEventCheck {

    override fun getChannelName(): String = "taptap"

    override fun getChannelVersion(): String = "3.0.0"

    /** Passes code and result of the core SDK through unchanged. */
    private fun toCore(callback: IImplCallback) = object : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }

    override fun attachBaseContext(application: Application, context: Context) {
        QSCoreSdk.getInstance().attachBaseContext(application, context)
    }

    override fun initApplication(application: Application) {
        QSCoreSdk.getInstance().initApplication(application)
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        QSCoreSdk.getInstance().initialize(activity, toCore(callback))
    }

    override fun installConfig(activity: Activity, config: String) {
        QSCoreSdk.getInstance().installConfig(activity, config)
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().login(activity, toCore(callback))
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().logout(activity, toCore(callback))
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().registerFloatLogoutCallback(activity, toCore(callback))
    }

    override fun onEventCheck(context: Context, data: String) {
        QSCoreSdk.getInstance().onEventCheck(context, data)
    }

    /** QSChargeInfo.orderBean must be set (the base sets it from the created order). */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        val order = chargeInfo.orderBean!!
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
            cpOrderId = chargeInfo.cpOrderId
            productName = chargeInfo.productName
            productId = chargeInfo.productId
            amount = chargeInfo.amount
            oType = order.oType
            realNameNeed = order.realNameNeed
            oContent = order.oContent
            orderId = order.orderId
            callbackUrl = order.callbackUrl
        }
        QSCoreSdk.getInstance().charge(activity, info, toCore(callback))
    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    override fun addShortcut() {
    }

    override fun navigateToScene() {
    }

    override fun hasExitView(activity: Activity): Boolean = true

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().openExitView(activity, toCore(callback))
    }

    override fun onDestroy(activity: Activity) {
        QSCoreSdk.getInstance().onDestroy(activity)
    }

    private fun toRole(roleInfo: QSRoleInfo) = RoleInfo().apply {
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

    /** Role reports give the game no result, as in the other core channels. */
    private val dropResult = object : ICallback {
        override fun onResult(code: Int, result: String) {
        }
    }

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        QSCoreSdk.getInstance().roleCreate(activity, toRole(roleInfo), dropResult)
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        QSCoreSdk.getInstance().roleLauncher(activity, toRole(roleInfo), dropResult)
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        QSCoreSdk.getInstance().roleUpgrade(activity, toRole(roleInfo), dropResult)
    }

    override fun onStart(activity: Activity) {
        QSCoreSdk.getInstance().onStart(activity)
    }

    override fun onRestart(activity: Activity) {
        QSCoreSdk.getInstance().onRestart(activity)
    }

    override fun onResume(activity: Activity) {
        QSCoreSdk.getInstance().onResume(activity)
    }

    override fun onPause(activity: Activity) {
        QSCoreSdk.getInstance().onPause(activity)
    }

    override fun onStop(activity: Activity) {
        QSCoreSdk.getInstance().onStop(activity)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        QSCoreSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        QSCoreSdk.getInstance().onNewIntent(activity, intent)
    }
}
