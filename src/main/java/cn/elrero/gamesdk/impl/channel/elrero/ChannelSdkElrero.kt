/*
 * Connects the game-facing channel interfaces to the QSCoreSdk singleton, and most methods just
 * fetch QSCoreSdk.getInstance() and pass their arguments straight through. Calls that report back
 * wrap the game's IImplCallback in an ICallback that relays the same code and result string.
 * QSChargeInfo and QSRoleInfo from the game are copied field by field into the core's ChargeInfo
 * and RoleInfo before they are sent. Login is the one place that keeps state: after a successful
 * login it copies open_id and game_token from the result into the SdkBackgroundInfo singleton,
 * then runs the game's callback.
 */
package cn.elrero.gamesdk.impl.channel.elrero

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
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
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

/**
 * Declared open, so a subclass can override single steps, such as hasExitView when the game
 * supplies its own exit screen.
 */
open class ChannelSdkElrero : IChannel, IApplication, IRoleData, IConfig,
    ILifeCycle, IFloatLogout, IEventCheck {

    /**
     * The channel name and version are fixed literals, so every call returns the same strings.
     */
    override fun getChannelName(): String {
        return "elrero"
    }

    override fun getChannelVersion(): String {
        return "3.0.0"
    }

    override fun attachBaseContext(application: Application, context: Context) {
        QSCoreSdk.getInstance().attachBaseContext(application, context)
    }

    override fun initApplication(application: Application) {
        QSCoreSdk.getInstance().initApplication(application)
    }

    /**
     * Whatever code and result the core reports for initialization reach the game's callback
     * unchanged.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        QSCoreSdk.getInstance().initialize(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result);
            }
        })
    }

    override fun installConfig(activity: Activity, config: String) {
        QSCoreSdk.getInstance().installConfig(activity, config)
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().login(activity, object :
            ICallback {
            override fun onResult(code: Int, result: String) {
                 // Parsing runs only when the code is zero and the result string is non-empty. Any
                 // other outcome goes straight to the game's callback. The string must hold a JSON
                 // object, because JSONObject throws on anything else before the callback line is
                 // reached.
                 if (code == 0 && !TextUtils.isEmpty(result)) {
                     // MARK： QS重要参数在BackgroundInfo中保存一份.
                     val loginJson = JSONObject(result)
                     // Each key is copied only when it is present, so a missing key leaves the
                     // value from an earlier login in place. For example, a second login that
                     // returns only open_id updates openId but keeps the previous gameToken.
                     if (JsonUtils.hasJsonKey(loginJson, "open_id")) {
                         SdkBackgroundInfo.getInstance().openId = loginJson.getString("open_id")
                     }
                     if (JsonUtils.hasJsonKey(loginJson, "game_token")) {
                         SdkBackgroundInfo.getInstance().gameToken = loginJson.getString("game_token")
                     }
                }
                // Runs after the stores above, so the game's callback can already read the new
                // openId and gameToken from SdkBackgroundInfo.
                callback.onResult(code, result)
            }
        })
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().logout(activity, object: ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        } )
    }

    /**
     * Registers the game's handler for logouts started from the core's floating UI, and each event
     * is relayed with its code and result unchanged.
     */
    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().registerFloatLogoutCallback(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    /**
     * The data string is handed to the core as is, with no parsing or checks here.
     */
    override fun onEventCheck(context: Context, data: String) {
        QSCoreSdk.getInstance().onEventCheck(context, data)
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // The core takes its own ChargeInfo type, so each role, server and product field is copied
        // by hand. A field added to QSChargeInfo but not copied here never reaches the core.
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
        // orderBean must be non-null. Otherwise the !! operator throws NullPointerException here,
        // before the core charge call and before any callback fires. It supplies five fields:
        // order type, real-name flag, order content, order id and callback URL.
        info.oType = chargeInfo.orderBean!!.oType
        info.realNameNeed = chargeInfo.orderBean!!.realNameNeed
        info.oContent = chargeInfo.orderBean!!.oContent
        info.orderId = chargeInfo.orderBean!!.orderId
        info.callbackUrl = chargeInfo.orderBean!!.callbackUrl
        QSCoreSdk.getInstance().charge(activity, info, object: ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    override fun addShortcut() {
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.getInstance().openExitView(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    override fun hasExitView(activity: Activity): Boolean {
         // MARK： 直接由SDK 自行弹出退出游戏界面, 此处直接返回true.
         // MARK： 游戏方请实现自己的退出界面后返回false.
        return true
    }

    override fun onDestroy(activity: Activity) {
        QSCoreSdk.getInstance().onDestroy(activity)
    }

    override fun navigateToScene() {
    }

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        // 创建角色后的调用
        val role = RoleInfo()
        // Builds a fresh RoleInfo with the same thirteen fields that roleLauncher and roleUpgrade
        // copy. When a field changes, keep all three copies in step.
        role.openId = roleInfo.openId
        role.roleId = roleInfo.roleId
        role.roleName = roleInfo.roleName
        role.roleLevel = roleInfo.roleLevel
        role.roleGender = roleInfo.roleGender
        role.serverNo = roleInfo.serverNo
        role.serverName = roleInfo.serverName
        role.balance = roleInfo.balance
        role.power = roleInfo.power
        role.vipLevel = roleInfo.vipLevel
        role.roleCTime = roleInfo.roleCTime
        role.roleLevelMTime = roleInfo.roleLevelMTime
        role.ext = roleInfo.ext
        // This method takes no callback, so whatever the core reports for the new role ends in
        // this empty handler and nothing reaches the game.
        QSCoreSdk.getInstance().roleCreate(activity, role, object : ICallback {
            override fun onResult(code: Int, result: String) {
             }
        })
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        // 进入游戏后的调用
        val role = RoleInfo()
        // Same thirteen-field copy as roleCreate; only the core method called differs.
        role.openId = roleInfo.openId
        role.roleId = roleInfo.roleId
        role.roleName = roleInfo.roleName
        role.roleLevel = roleInfo.roleLevel
        role.roleGender = roleInfo.roleGender
        role.serverNo = roleInfo.serverNo
        role.serverName = roleInfo.serverName
        role.balance = roleInfo.balance
        role.power = roleInfo.power
        role.vipLevel = roleInfo.vipLevel
        role.roleCTime = roleInfo.roleCTime
        role.roleLevelMTime = roleInfo.roleLevelMTime
        role.ext = roleInfo.ext
        // As in roleCreate, the core's result for entering the game is not passed back to the
        // caller.
        QSCoreSdk.getInstance().roleLauncher(activity, role, object : ICallback {
            override fun onResult(code: Int, result: String) {
            }
        })
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        // 升级后的调用
        val role = RoleInfo()
        // Same thirteen-field copy again; roleLevel and roleLevelMTime are read from the game's
        // object at the moment of the upgrade call.
        role.openId = roleInfo.openId
        role.roleId = roleInfo.roleId
        role.roleName = roleInfo.roleName
        role.roleLevel = roleInfo.roleLevel
        role.roleGender = roleInfo.roleGender
        role.serverNo = roleInfo.serverNo
        role.serverName = roleInfo.serverName
        role.balance = roleInfo.balance
        role.power = roleInfo.power
        role.vipLevel = roleInfo.vipLevel
        role.roleCTime = roleInfo.roleCTime
        role.roleLevelMTime = roleInfo.roleLevelMTime
        role.ext = roleInfo.ext
        // The result of the upgrade report also stays inside this handler.
        QSCoreSdk.getInstance().roleUpgrade(activity, role, object : ICallback {
            override fun onResult(code: Int, result: String) {
            }
        })
    }

    /**
     * Each lifecycle hook only forwards the activity to the core, in whatever order the game calls
     * them.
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

    /**
     * requestCode and resultCode are nullable Int and data is a nullable Intent. Nulls go to the
     * core as they are, with no default put in here.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        QSCoreSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        // The intent may be null and is forwarded without a check, like the other lifecycle
        // arguments.
        QSCoreSdk.getInstance().onNewIntent(activity, intent)
    }
}
