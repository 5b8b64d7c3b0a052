/*
 * Keeps the config and callback for a login flow in a lazily created singleton and opens the login
 * screen, while logout goes straight to the server request. login must run before anything reads
 * config or callback, since both are lateinit.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.network.LoginRequests

class LoginManager private constructor() {
    companion object {
        val instance by lazy {
            LoginManager()
        }
    }

    lateinit var config: LoginConfig
    lateinit var callback: (code: Int, msg: String) -> Unit

    fun login(activity: Activity, config: LoginConfig, callback: (code: Int, msg: String) -> Unit) {
        // Each call replaces the previous config and callback, so only the latest caller is
        // notified.
        this.config = config
        this.callback = callback
        LoginActivity.launch(activity)
    }

    fun logout(activity: Activity, callback: (code: Int, msg: String) -> Unit) {
        LoginRequests.getInstance().logout(activity, object : IRequestCallback {
            override fun onResponse(result: ResultInfo) {
                // Server code 0 reports code 0 and sets loginFlag to true. Any other code is passed
                // on with the server's message.
                if (result.code == 0) {
                    SdkLoginInfo.instance.loginFlag = true
                    callback(0, "账号登出成功")
                } else {
                    callback(result.code, result.msg)
                }
            }
        })
    }
}
