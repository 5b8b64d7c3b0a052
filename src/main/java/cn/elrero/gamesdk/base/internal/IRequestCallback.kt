/*
 * Delivers one request outcome to the implementation as a ResultInfo.
 */
package cn.elrero.gamesdk.base.internal

import cn.elrero.gamesdk.base.constants.ResultInfo

/**
 * sdk --> 渠道接口实现
 */
interface IRequestCallback {
    fun onResponse(resultInfo: ResultInfo)
}
