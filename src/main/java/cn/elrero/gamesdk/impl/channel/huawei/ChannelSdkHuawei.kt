/*
 * Adapts the HMS account, game, update and payment SDKs to the generic channel interfaces that the
 * game SDK calls. At application start, AppGallery Connect is configured from a bundled JSON
 * asset. Activity initialization then runs the JOS init. If that succeeds, it checks for app
 * updates, shows the floating buoy and reports code 1. Login is spread over several calls: login
 * stores the callback and starts the sign-in activity with request code 8888, onActivityResult
 * parses that result, and getGamePlayer reports through the stored callback.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.utils.Logger

import com.huawei.agconnect.AGCRoutePolicy
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.huawei.hms.common.ApiException
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.jos.games.Games
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.utils.ResourceLoaderUtil
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

import org.json.JSONObject

import kotlin.system.exitProcess

class ChannelSdkHuawei : IChannel, IApplication, ILifeCycle {

    /**
     * Holds the callback from the most recent login so the asynchronous results in
     * onActivityResult and getGamePlayer can answer it; a second login before the first finishes
     * replaces it, so only the newer caller hears back.
     */
    private var loginCallback: IImplCallback? = null

    override fun getChannelName(): String = "huawei"

    override fun getChannelVersion(): String = "6.8.0.300"

    override fun initApplication(application: Application) {
        HuaweiMobileServicesUtil.setApplication(application)

        val builder = AGConnectOptionsBuilder()
        builder.setRoutePolicy(AGCRoutePolicy.SINGAPORE)
        // The route policy is set to Singapore unconditionally, and the config is read from the
        // asset agconnect-services.json; opening the asset throws if the file is absent, which
        // aborts application setup.
        builder.setInputStream(application.assets.open("agconnect-services.json"))
        AGConnectInstance.initialize(application, builder)
    }

    override fun attachBaseContext(application: Application, context: Context) {
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // Hands the activity to the HMS resource loader before the JOS init call below, which is
        // the only other step of initialize.
        ResourceLoaderUtil.setmContext(activity)

        invokeHmsInit(activity, callback)
    }

    override fun hasExitView(activity: Activity): Boolean = false

    override fun openExitView(activity: Activity, callback: IImplCallback) {
    }

    override fun addShortcut() {
    }

    override fun navigateToScene() {
    }

    private fun invokeHmsInit(activity: Activity, callback: IImplCallback) {
        // Both listeners report through callback, success with 1 and failure with -1, whereas
        // login and logout use 0 for success.
        JosApps.getJosAppsClient(activity).init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME) {})
            .addOnSuccessListener {
                Logger.d("init success")

                invokeAppUpdate(activity)

                // 显示浮标
                Games.getBuoyClient(activity).showFloatWindow()

                callback.onResult(1, "初始化成功")
            }
            .addOnFailureListener { e ->
                Logger.e("init failed, " + e.message)

                // A failure that is not an ApiException skips the when and goes straight to the -1
                // report; codes 7002, 7400 and 7401 only add a log line before that same report.
                if (e is ApiException) {
                    // Every failure but 907135003, which retries, is reported to the caller below.
                    when (e.statusCode) {
                        // 网络错误
                        7002 -> Logger.e("Network error")
                        // 未同意协议
                        7400, 7401 -> Logger.e("has reject the protocol")
                        // 重新进行初始化
                        907135003 -> {
                            Logger.e("init statusCode: " + e.statusCode)
                            // Retries with the same activity and callback and no count or delay,
                            // so the callback fires once a later attempt ends.
                            invokeHmsInit(activity, callback)
                            return@addOnFailureListener
                        }
                    }
                }
                callback.onResult(-1, "初始化失败")
            }
    }

    private fun invokeAppUpdate(activity: Activity) {
        // Runs only after a successful init, and its outcome is only logged; the init callback
        // fires right after this call is made, without waiting for the check.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, object : CheckUpdateCallBack {
            override fun onUpdateInfo(intent: Intent?) {
                Logger.d("onUpdateInfo")
                // A null intent ends the check without showing anything or exiting.
                if (intent == null) {
                    return
                }
                // 获取信息
                Logger.d("check update status is: " + intent.getIntExtra("status", -99))
                // The -99 defaults show up in the log when the extras are missing.
                val rtnCode = intent.getIntExtra("failcause", -99)
                val rtnMessage = intent.getStringExtra("failreason")
                val isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false)
                Logger.d("rtnCode: $rtnCode, rtnMessage: $rtnMessage")
                val info = intent.getSerializableExtra("updatesdk_update_info")
                // The dialog is shown only when the extra is an ApkUpgradeInfo, and false is
                // passed as its third argument.
                if (info is ApkUpgradeInfo) {
                    // 显示升级对话框
                    JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, false)
                    Logger.d("check update success and there is a new update")
                }
                Logger.d("check update isExit: $isExit")
                // If the user cancels a compulsory update, the whole process exits with status 0,
                // so nothing in this class runs afterwards.
                if (isExit) {
                    exitProcess(0)
                }
            }

            override fun onMarketInstallInfo(intent: Intent?) {
                Logger.d("onMarketInstallInfo")
            }

            override fun onMarketStoreError(code: Int) {
                Logger.d("onMarketStoreError, code: $code")
            }

            override fun onUpdateStoreError(code: Int) {
                Logger.d("onUpdateStoreError, code: $code")
            }
        })
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        loginCallback = callback
        val authParams: AccountAuthParams = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams()

        val service = AccountAuthManager.getService(activity, authParams)
        // Request code 8888 must match the check in onActivityResult, and the host must forward
        // its activity results there, otherwise loginCallback is never called.
        activity.startActivityForResult(service.getSignInIntent(), 8888)
    }

    private fun getGamePlayer(activity: Activity) {
        Games.getPlayersClient(activity).getGamePlayer(false)
            .addOnSuccessListener {
                Logger.d("getGamePlayer success")
                Logger.d("openId: ${it.openId}")

                val result = JSONObject()
                result.put("access_token", it.accessToken)
                result.put("open_id", it.openId)
                // Success is reported as code 0 with a JSON string carrying access_token and
                // open_id, for example {"access_token":"…","open_id":"…"}.
                loginCallback?.onResult(0, result.toString())
            }
            .addOnFailureListener {
                Logger.d("getGamePlayer failed, error: " + it.message)
                // Status 7018 or 7400, and any failure that is not an ApiException, leave
                // loginCallback uncalled, so the login caller gets no answer at all.
                if (it is ApiException) {
                    when (it.statusCode) {
                        // 不回调
                        7018 -> {
                        }
                        // 不回调
                        7400 -> {
                        }
                        else -> {
                            loginCallback?.onResult(-1, "登录失败")
                        }
                    }
                }
            }
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Uses the same game auth params as login; signing out does not clear loginCallback.
        val authParams: AccountAuthParams = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams()

        val service = AccountAuthManager.getService(activity, authParams)
        service.signOut().addOnSuccessListener {
            callback.onResult(0, "登出成功")
        }.addOnFailureListener {
            callback.onResult(-1, "登出失败")
        }
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // Purchase results that return to onActivityResult with request code 9999 are passed on to
        // HwIapManager.onPurchaseResult.
        HwIapManager.instance.startIap(activity, chargeInfo, callback)
    }

    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
        // 显示浮标
        Games.getBuoyClient(activity).showFloatWindow()
    }

    override fun onPause(activity: Activity) {
        Games.getBuoyClient(activity).hideFloatWindow()
    }

    override fun onStop(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        // A null data intent is dropped before the request code is checked, so a sign-in that
        // returns no data never answers loginCallback.
        if (data == null) {
            return
        }
        // requestCode is nullable, and a null never equals 8888 or 9999, so such results fall
        // through both branches.
        if (requestCode == 8888) {
            val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
            // A successful parse only confirms the account sign-in; the final login result comes
            // from getGamePlayer.
            if (authAccountTask.isSuccessful) {
                getGamePlayer(activity)
            } else {
                Logger.e("SignIn failed, error: " + authAccountTask.exception.message)
                loginCallback?.onResult(-1, "登录失败")
            }
        } else if (requestCode == 9999) {
            HwIapManager.instance.onPurchaseResult(activity, data)
        }
    }
}
