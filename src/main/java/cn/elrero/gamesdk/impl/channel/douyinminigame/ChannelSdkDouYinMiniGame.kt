/*
 * Connects a host game's channel interfaces to two back ends, the QSCoreSdk core and ByteDance's
 * MinigameSDK. At application start it forwards to the core, reads appId and clientKey from a
 * bundled asset into the two fields, and initializes MinigameSDK with them. Later, initialize
 * initializes MinigameSDK again with the activity, runs core initialization and only then starts
 * MinigameSDK. Login, logout, payment and refund go to MinigameSDK business services, while role
 * reports, exit view, float logout, event checks and activity results go to the core.
 * initApplication has to run before initialize, because only loadConfig fills the fields that both
 * init calls read.
 */
package cn.elrero.gamesdk.impl.channel.douyinminigame

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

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
import cn.yyxx.support.AppUtils

import com.bytedance.minigame.transfer.sdk.api.MinigameSDK
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig

import java.io.BufferedReader

import kotlin.io.use

import org.json.JSONObject

class ChannelSdkDouYinMiniGame : IChannel, IApplication,IRoleData, IConfig ,ILifeCycle,IFloatLogout, IEventCheck {
    /**
     * Set only by loadConfig, from the asset keys appId and clientKey, and passed to every
     * MinigameSDK.init call in this class.
     */
    private var appId = ""
    private var appKey =""

    override fun attachBaseContext(app: Application, base: Context) {
        QSCoreSdk.getInstance().attachBaseContext(app, base)
    }

    /**
     * The config must be loaded before MinigameSDK.init, because init reads appId and appKey. The
     * orientation comes from AppUtils.isLandscape on the application.
     */
    override fun initApplication(app: Application) {
        QSCoreSdk.getInstance().initApplication(app)
        loadConfig(app)
        Log.e("dy","初始化开始appid=${appId}")
        MinigameSDK.init(
            app, InitConfig.Builder(appId, appKey, if (AppUtils.isLandscape(app)) InitConfig.Orientation.LANDSCAPE else InitConfig.Orientation.PORTRAIT).setDebugMode(true).build()
        )
    }

    /**
     * Initializes MinigameSDK again, this time with the activity and the orientation the caller
     * passes, using the fields that initApplication loaded. MinigameSDK.start is called only from
     * inside the core callback, so it never starts before the core reports its result.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, cb: IImplCallback) {
        Log.e("dy","抖音小游戏开始初始化")
        //初始化抖音小游戏SDK
        MinigameSDK.init(activity,
            InitConfig.Builder(appId, appKey, if (isLandscape) InitConfig.Orientation.LANDSCAPE else InitConfig.Orientation.PORTRAIT).setDebugMode(true).build())
        //初始化核心SDK
        QSCoreSdk.getInstance().initialize(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                // The core reports either 0 or 1 as success. The minigame SDK then starts, and its
                // outcome is reported to the caller as 1 or -1; every other core code becomes -1.
                if (code == 0 || code == 1){
                    MinigameSDK.start(activity, object : IStartCallback {
                        override fun onSuccess() {
                            Log.e("dy","初始化成功")
                            cb.onResult(1,"初始化成功")
                        }
                        override fun onFail(code: Int, msg: String) {
                            Log.e("dy","初始化失败")
                            cb.onResult(-1,"初始化失败")
                        }
                    })
                }else{
                    cb.onResult(-1,"初始化失败")
                }
            }
        })

    }

    /**
     * JSONObject(ext) throws JSONException if ext is not a JSON object. put replaces any
     * thirdLoginEntry value the caller already supplied before the core receives the string.
     */
    override fun installConfig(activity: Activity, ext: String) {
        val extObj = JSONObject(ext)
        extObj.put("thirdLoginEntry", "douyin_minigame")
        QSCoreSdk.getInstance().installConfig(activity, extObj.toString())
    }

    /**
     * The listener is registered before login is called, so the outcome reaches cb. Success gives
     * code 0 with a JSON body, and failure gives -1 with the SDK message. If getBusinessService
     * returns null, neither step runs and cb is never called.
     */
    override fun login(activity: Activity, cb: IImplCallback) {
        Log.e("dy","是否初始化：${MinigameSDK.isInited()}")
        Log.e("dy","是否start：${MinigameSDK.isStarted()}")
        val accountService = MinigameSDK.getBusinessService(
            IAccountService::class.java
        )
        accountService?.setLoginListener(object : ILoginListener {
            override fun onSuccess(userInfo: IMinigameUserInfo) {
                // Only the user's code is forwarded. For example, a code of x1 produces the result
                // string {"code":"x1"}.
                val loginResult = JSONObject()
                loginResult.put("code",userInfo.getCode())
                cb.onResult(0, loginResult.toString())
            }

            override fun onFail(code: Int, msg: String) {
                cb.onResult(-1, msg)
            }
        })
        MinigameSDK.getBusinessService(
            IAccountService::class.java
        )?.login(activity)
    }

    /**
     * As in login, the listener is set before logout runs. A null account service means cb is
     * never called.
     */
    override fun logout(activity: Activity, cb: IImplCallback) {
        val accountService = MinigameSDK.getBusinessService(
            IAccountService::class.java
        )
        // Success reaches cb with 0, a failed logout with -1.
        accountService?.setLogoutListener(object : ILogoutListener {
            override fun onSuccess(logoutResult: String) {
                cb.onResult(0, logoutResult)
            }

            override fun onFail(code: Int, msg: String) {
                cb.onResult(-1, msg)
            }
        })

        MinigameSDK.getBusinessService(
            IAccountService::class.java
        )?.logout(activity)
    }

    /**
     * Relays the core's code and result to the host unchanged.
     */
    override fun registerFloatLogoutCallback(activity: Activity, cb: IImplCallback) {
        QSCoreSdk.getInstance().registerFloatLogoutCallback(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                cb.onResult(code, result)
            }
        })
    }

    override fun onEventCheck(context: Context, data: String) {
        QSCoreSdk.getInstance().onEventCheck(context, data)
    }
    /**
     * Acts only when the order bean carries channelExtRsp; otherwise it returns without calling
     * cb. Fields are read with optString and optInt, so a missing key gives the opt default
     * instead of throwing, unlike getString in loadConfig.
     */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, cb: IImplCallback) {
        val orderBody = chargeInfo.orderBean;
        val channelExtRsp = orderBody?.channelExtRsp
        if (channelExtRsp != null) {
            val extObj = JSONObject(channelExtRsp)
            val orderInfo : OrderInfo = OrderInfo.GameCoinsBuilder()
                .setCpOrderNo(extObj.optString("cpOrderNo"))
                .setGoodType(extObj.optInt("goodType"))
                .setBuyQuantity(extObj.optInt("buyQuantity"))
                .setSign(extObj.optString("sign"))
                .build()

            val paymentService = MinigameSDK.getBusinessService(IPaymentService::class.java)
            // The payment result's code and message go to cb as they are. These codes are
            // MinigameSDK's own, not the 0, 1 and -1 values this class uses for login and
            // initialization.
            paymentService?.pay(activity, orderInfo) { result ->
                cb.onResult(result.code, result.message);
            }
        }
    }



    /**
     * The exit dialog is handled by the core, and its code and result are relayed unchanged.
     */
    override fun openExitView(activity: Activity, cb: IImplCallback) {
        QSCoreSdk.getInstance().openExitView(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                cb.onResult(code, result)
            }
        })
    }

    /**
     * Returns true unconditionally, so a host that checks this will send exits to openExitView.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    /**
     * Reports a fixed channel name; getChannelVersion below likewise returns a fixed string.
     */
    override fun getChannelName(): String {
        return "elrero"
    }

    override fun getChannelVersion(): String {
        return "3.0.0"
    }

    override fun onDestroy(activity: Activity) {
        QSCoreSdk.getInstance().onDestroy(activity)
    }


    /**
     * Opens MinigameSDK's refund page when the payment service is available.
     */
    override fun refund(activity: Activity, ext: JSONObject?) {
        val paymentService = MinigameSDK.getBusinessService(IPaymentService::class.java)
        paymentService?.showRefundPage(activity, object : IRefundCallback {
            override fun onSuccess() {

            }
            override fun onFail(errorCode: Int, msg: String) {
            }

            override fun onExit(jsonString: String) {
            }
        })
    }
    /*角色角色创建*/
    override fun roleCreate(activity: Activity, role: QSRoleInfo) {
        // Copies each QSRoleInfo field one by one into the core's RoleInfo. roleLauncher and
        // roleUpgrade repeat the same mapping, so a field added to one must be added to all three.
        // The core's result is ignored.
        val roleBean = RoleInfo()
        roleBean.openId = role.openId
        roleBean.roleId = role.roleId
        roleBean.roleName = role.roleName
        roleBean.roleLevel = role.roleLevel
        roleBean.roleGender = role.roleGender
        roleBean.serverNo = role.serverNo
        roleBean.serverName = role.serverName
        roleBean.balance = role.balance
        roleBean.power = role.power
        roleBean.vipLevel = role.vipLevel
        roleBean.roleCTime = role.roleCTime
        roleBean.roleLevelMTime = role.roleLevelMTime
        roleBean.ext = role.ext
        QSCoreSdk.getInstance().roleCreate(activity, roleBean, object : ICallback {
            override fun onResult(code: Int, result: String) {

            }
        })
    }
    /*角色登陆*/
    override fun roleLauncher(activity: Activity, role: QSRoleInfo) {
        // Same field mapping as roleCreate, reported to the core as a role login.
        val roleBean = RoleInfo()
        roleBean.openId = role.openId
        roleBean.roleId = role.roleId
        roleBean.roleName = role.roleName
        roleBean.roleLevel = role.roleLevel
        roleBean.roleGender = role.roleGender
        roleBean.serverNo = role.serverNo
        roleBean.serverName = role.serverName
        roleBean.balance = role.balance
        roleBean.power = role.power
        roleBean.vipLevel = role.vipLevel
        roleBean.roleCTime = role.roleCTime
        roleBean.roleLevelMTime = role.roleLevelMTime
        roleBean.ext = role.ext
        QSCoreSdk.getInstance().roleLauncher(activity, roleBean, object : ICallback {
            override fun onResult(code: Int, result: String) {
            }
        })
    }
    /*角色升级*/
    override fun roleUpgrade(activity: Activity, role: QSRoleInfo) {
       // Same field mapping as roleCreate, reported to the core as a level-up.
       val roleBean = RoleInfo()
        roleBean.openId = role.openId
        roleBean.roleId = role.roleId
        roleBean.roleName = role.roleName
        roleBean.roleLevel = role.roleLevel
        roleBean.roleGender = role.roleGender
        roleBean.serverNo = role.serverNo
        roleBean.serverName = role.serverName
        roleBean.balance = role.balance
        roleBean.power = role.power
        roleBean.vipLevel = role.vipLevel
        roleBean.roleCTime = role.roleCTime
        roleBean.roleLevelMTime = role.roleLevelMTime
        roleBean.ext = role.ext
        QSCoreSdk.getInstance().roleUpgrade(activity, roleBean, object : ICallback {
            override fun onResult(code: Int, result: String) {
            }
        })
    }

    /**
     * open throws IOException if the asset is missing. use closes the reader after readText. Empty
     * content returns early and leaves both fields unchanged. Otherwise getString throws
     * JSONException if either key is absent. For example, {"appId":"a","clientKey":"k"} sets appId
     * to a and appKey to k.
     */
    private fun loadConfig(context: Context) {
        val assetManager = context.assets
        val stream = assetManager.open("dyminigame_config.json")
        val config = stream.bufferedReader().use(BufferedReader::readText)
        if (TextUtils.isEmpty(config)) {
            return
        }
        val gameConfig = JSONObject(config)
        this.appId = gameConfig.getString("appId")
        this.appKey = gameConfig.getString("clientKey")
    }
    /*生命周期*/
    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // Activity results go only to the core; MinigameSDK does not receive them from this class.
        QSCoreSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }
    override fun navigateToScene() {

    }
    override fun onNewIntent(activity: Activity, intent: Intent?) {
        // New intents are forwarded only to the core.
        QSCoreSdk.getInstance().onNewIntent(activity, intent)
    }

    override fun addShortcut() {

    }
    /**
     * onResume, onPause, onStop, onStart and onRestart are empty, so neither back end receives
     * these lifecycle events through this class.
     */
    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onStart(activity: Activity) {

    }

    override fun onRestart(activity: Activity) {

    }


}
