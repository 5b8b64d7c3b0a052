/*
 * Handles the init report response with a single debug log of its string form.
 */
package cn.elrero.gamesdk.core.impl.analytics

import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger

/**
 * Only logs the init report response; nothing is retried or passed on.
 */
internal class InitCallback : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        Logger.d("$resultInfo")
    }
}
