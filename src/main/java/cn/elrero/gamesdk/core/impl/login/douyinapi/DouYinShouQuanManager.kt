package cn.elrero.gamesdk.core.impl.login.douyinapi

import android.app.Activity
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk

/**
 * 抖音授权登录渠道的登录入口。抖音授权 SDK 未接入，登录走 core 自有的登录页，结果原样交给渠道回调。
 */
class DouYinShouQuanManager private constructor() {

    private var initialized = false

    fun initialize(activity: Activity) {
        initialized = true
    }

    fun login(activity: Activity, callback: ICallback) {
        // initialize runs only after core initialization has reported back.
        if (!initialized) {
            callback.onResult(-1, "登录失败，SDK还未初始化")
            return
        }
        QSCoreSdk.getInstance().login(activity, object : cn.elrero.gamesdk.core.ICallback {
            override fun onResult(code: Int, result: String) {
                callback.onResult(code, result)
            }
        })
    }

    companion object {
        val instance: DouYinShouQuanManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DouYinShouQuanManager()
        }
    }
}
