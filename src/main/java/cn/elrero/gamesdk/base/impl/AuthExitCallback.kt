/*
 * Adapts a host lambda to IImplCallback, passing each code and result string through unchanged.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.internal.IImplCallback

/**
 * 授权退出回调，将结果转发给宿主
 * @see QSGameSdkImpl.registerAuthExitCallback
 */
class AuthExitCallback(private val callback: (code: Int, result: String) -> Unit) : IImplCallback {
    override fun onResult(code: Int, result: String) {
        callback.invoke(code, result)
    }
}
