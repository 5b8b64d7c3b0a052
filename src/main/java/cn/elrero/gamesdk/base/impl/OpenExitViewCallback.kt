/*
 * Relays each code and result from the implementation-side callback unchanged to the public
 * ICallback.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.internal.IImplCallback

class OpenExitViewCallback(private val callback: ICallback) : IImplCallback {

    override fun onResult(code: Int, result: String) {
        callback.onResult(code, result)
    }
}
