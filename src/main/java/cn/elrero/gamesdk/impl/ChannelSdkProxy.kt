/*
 * Wraps the channel implementation chosen by a channel id and forwards the SDK's application,
 * lifecycle, account, payment and role calls to it. The implementation is created lazily on first
 * use. An unrecognised id leaves it null, and then each call does nothing or returns an empty
 * string or false. Core operations go straight to IChannel. Optional features are forwarded only
 * when the implementation also implements the matching interface, and are otherwise skipped
 * silently; the welcome step is the one case that still answers its callback.
 */
package cn.elrero.gamesdk.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IAuthExit
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IConfig
import cn.elrero.gamesdk.base.internal.IEventCheck
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.internal.IOrder
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.internal.IWelcome
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class ChannelSdkProxy(channelId:String) {
    /**
     * This is evaluated once, on the first forwarded call, using the default synchronized lazy
     * mode. A null result is cached as well, so an unknown id is never looked up again.
     */
    private val impl :IChannel? by lazy {
        SdkGenerator.getSdkInstance(channelId)
    }

    /**
     * Forwards [Application.attachBaseContext] to the channel implementation
     * if it implements [IApplication].
     */
    fun attachBaseContext(application: Application, context: Context) {
        // Because impl is a delegated property, Kotlin cannot smart-cast it after the is check, so
        // the explicit cast repeats the tested type. Every optional forwarder below follows the
        // same pattern.
        if (impl is IApplication) {
            (impl as IApplication).attachBaseContext(application, context)
        }
    }
    /**
     * Called when [Application.onCreate].
     *
     * @param application the instance of current Application.
     */
    fun initApplication(application: Application) {
        if (impl is IApplication) {
            (impl as IApplication).initApplication(application)
        }
    }

    /**
     * Initialize implementation of IWelcome.
     *
     * @param activity current activity.
     * @param callback callback.
     */
    fun initWelcomeActivity(activity: Activity, callback: IImplCallback) {
        if (impl is IWelcome) {
            (impl as IWelcome).initWelcomeActivity(activity, callback)
        } else {
            // This branch is also reached when impl is null, so the callback is invoked whether or
            // not a channel was resolved.
            callback.onResult(0, "渠道未实现")
        }
    }

    /**
     * Initialize the channel implementation.
     *
     * @param activity    current activity.
     * @param isLandscape is landscape or portrait
     * @param callback    callback.
     */
    @Throws(IOException::class, JSONException::class)
    fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // Unlike the welcome step, a null impl here skips the call entirely, so the callback is
        // never invoked for an unknown channel id.
        impl?.initialize(activity,isLandscape, callback )
    }

    /**
     * Passes the config to the implementation if it implements [IConfig].
     *
     * @param config config string.
     */
    @Throws(JSONException::class)
    fun installConfig(activity: Activity, config: String) {
        // The config string is handed over untouched, so any JSONException can only come from the
        // implementation.
        if (impl is IConfig) {
            (impl as IConfig).installConfig(activity,config)
        }
    }

    /**
     * When the channel lacks IFloatLogout, registration is skipped and the callback is never
     * invoked from here; registerAuthExitCallback behaves the same way with IAuthExit.
     */
    fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        if (impl is IFloatLogout) {
            (impl as IFloatLogout).registerFloatLogoutCallback(activity,callback)
        }
    }

    fun registerAuthExitCallback(activity: Activity, callback: IImplCallback) {
        if (impl is IAuthExit) {
            (impl as IAuthExit).registerAuthExitCallback(activity,callback)
        }
    }

    /**
     * This is a core IChannel call: it runs for any resolved channel and does nothing, with no
     * callback, when impl is null.
     */
    fun login(activity: Activity, callback: IImplCallback) {
        impl?.login(activity,callback)
    }

    /**
     * The channelLoginResp string is forwarded unchanged, so nothing is parsed here and any
     * JSONException comes from the implementation.
     */
    @Throws(JSONException::class)
    fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        if (impl is ILoginVerify) {
            (impl as ILoginVerify).onLoginVerify(activity,channelLoginResp)
        }
    }

    fun logout(activity: Activity, callback: IImplCallback) {
        impl?.logout(activity,callback)
    }



    /**
     * This returns no result, and channels without IEventCheck ignore the data.
     */
    fun onEventCheck(context: Context, data: String) {
        if (impl is IEventCheck) {
            (impl as IEventCheck).onEventCheck(context, data)
        }

    }

    @Throws (JSONException::class)
    fun createOrder(activity: Activity, chargeInfo: QSChargeInfo): String {
        // The result is an empty string both for a null impl and for a channel without IOrder, so
        // callers cannot tell the two cases apart from the return value.
        return if (impl is IOrder) {
            (impl as IOrder).createOrder(activity,chargeInfo)
        } else {
            ""
        }
    }

    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        impl?.charge(activity,chargeInfo,callback)
    }

    /**
     * All three role hooks share one guard: a channel that does not implement IRoleData drops
     * every role event.
     */
    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        if (impl is IRoleData) {
            (impl as IRoleData).roleCreate(activity,roleInfo)
        }
    }

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        if (impl is IRoleData) {
            (impl as IRoleData).roleLauncher(activity,roleInfo)
        }
    }

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        if (impl is IRoleData) {
            (impl as IRoleData).roleUpgrade(activity,roleInfo)
        }
    }

    /**
     * This returns false when no channel was resolved; otherwise the channel decides.
     */
    fun hasExitView(activity: Activity): Boolean {
        return impl?.hasExitView(activity) ?: false
    }

    fun openExitView(activity: Activity, callback: IImplCallback) {
        impl?.openExitView(activity,callback)
    }

    fun getChannelVersion(): String {
        return impl?.getChannelVersion() ?: ""
    }

    fun getChannelName(): String {
        return impl?.getChannelName() ?: ""
    }




    fun onStart(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onStart(activity)
        }
    }

    fun onRestart(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onRestart(activity)
        }
    }

    fun onResume(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onResume(activity)
        }
    }

    fun onPause(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onPause(activity)
        }
    }

    fun onStop(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onStop(activity)
        }
    }

    /**
     * Activity 生命周期回调方法
     */
    fun onDestroy(activity: Activity) {
        // Unlike the other lifecycle hooks, onDestroy is part of IChannel itself, so it reaches
        // every resolved channel, with or without ILifeCycle.
        impl?.onDestroy(activity)
    }

    /**
     * Activity 生命周期回调方法
     */
    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onActivityResult(activity,requestCode,resultCode, data)
        }
    }

    /**
     * Activity 生命周期回调方法
     */
    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onNewIntent(activity,intent)
        }
    }

    fun navigateToScene() {
        impl?.navigateToScene()
    }

    fun addShortcut() {
        impl?.addShortcut()
    }

    //渠道退款方法
    fun refund(activity: Activity, refundInfo: JSONObject?) {
        // refundInfo may be null and is passed through as is; a null impl makes this call do
        // nothing.
        impl?.refund(activity,refundInfo)
    }
}
