/*
 * Keeps one shared PhoneNumberAuthHelper, the latest caller's callback and two enable flags for
 * one-key phone login. init creates the helper and prepares its page. requestLoginToken stores the
 * callback and asks for a token. TokenResultHandler turns each result into a callback call and
 * changes the flags on chosen codes. The helper is only reached after init has run with a
 * non-empty key.
 */
package cn.elrero.gamesdk.core.impl.login.onekeylogin

import android.app.Activity
import android.content.Context

import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.impl.login.yuan.widget.TipToast

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener

import org.json.JSONObject

object OneKeyLoginManager {


    /**
     * Both flags start true and are changed by TokenResultHandler on certain result codes.
     */
    private var prefetchEnabled = true
    private var loginEnabled = true
    private var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Replaced on every requestLoginToken call, so results go to the most recent caller.
     */
    private var callback: ICallback? = null

    @JvmStatic
    fun getCallback(): ICallback? = callback


    @JvmStatic
    fun getAuthHelper(): PhoneNumberAuthHelper? = authHelper

    /**
     * 判断是否一键登录登录环境是否ok
     */
    fun isAuthHelperMissing(): Boolean {
        return authHelper == null
    }

    fun isPrefetchEnabled(): Boolean {
        return prefetchEnabled
    }


    fun isLoginEnabled(): Boolean {
        return loginEnabled
    }

    @JvmStatic
    fun setLoginEnabled(loginEnabled: Boolean) {
        this.loginEnabled = loginEnabled
    }

    @JvmStatic
    fun setPrefetchEnabled(prefetchEnabled: Boolean) {
        this.prefetchEnabled = prefetchEnabled
    }

    fun init(app: Context, key: String) {
        // An empty key leaves authHelper null, so isAuthHelperMissing stays true and
        // requestLoginToken shows the error toast instead.
        if (key.isEmpty()) return
        authHelper = PhoneNumberAuthHelper.getInstance(app, TokenResultHandler())
        authHelper?.setAuthSDKInfo(key)
        authHelper?.reporter?.setLoggerEnable(true)
        AuthPageConfigurator().setupAuthPage(app, authHelper!!)
        authHelper?.userControlAuthPageCancel()
        // 检查当前环境是否支持
        authHelper?.checkEnvAvailable(1)
        // 预取号
        authHelper?.accelerateLoginPage(5000, PreLoginCallback())
    }

    fun requestLoginToken(activity: Activity, callback: ICallback) {
        this.callback = callback
        if (authHelper != null) {
            authHelper?.getLoginToken(activity, 5000)
        } else {
            val tipToast = TipToast(activity, TipToast.styleError, "获取手机号失败,请确认已安装SIM卡并已打开蜂窝网络")
            tipToast.show()
        }
    }


    /**
     * 预登录回调
     */
    class PreLoginCallback : PreLoginResultListener {
        override fun onTokenSuccess(vendor: String) {

        }

        override fun onTokenFailed(vendor: String, ret: String) {

        }
    }

    /**
     * SDK返回结果处理
     */
    class TokenResultHandler : TokenResultListener {
        override fun onTokenFailed(fail: String) {
            Logger.i("OneKeyLoginManage", "onTokenFailed: $fail")

            // The page is quit before the code is read. optInt turns a numeric string such as
            // "600007" into 600007 and gives 0 when code is missing. A body that is not JSON
            // throws JSONException.
            getAuthHelper()?.quitLoginPage()
            val json = JSONObject(fail)
            val resultCode = json.optInt("code")

            if (resultCode == 600007) {
                setLoginEnabled(false)
            }
            if (resultCode == 600005 || resultCode == 600008 || resultCode == 600012) {
                setPrefetchEnabled(false)
            }
            // The raw failure string goes to the callback with the parsed code, after the flags
            // are updated.
            getCallback()?.onResult(resultCode, fail)

        }

        override fun onTokenSuccess(success: String) {
            Logger.i("OneKeyLoginManage", "onTokenSuccess")
            setPrefetchEnabled(true)
            val json = JSONObject(success)
            // Prefetch was turned back on above for any success. Only code "600000", whether
            // string or number, quits the page and passes the token with result 0; other codes
            // reach no callback.
            val resultCode = json.optString("code")
            if (resultCode == "600000") {
                getAuthHelper()?.quitLoginPage()
                val token = json.optString("token")
                getCallback()?.onResult(0, token)
            }
        }
    }

}
