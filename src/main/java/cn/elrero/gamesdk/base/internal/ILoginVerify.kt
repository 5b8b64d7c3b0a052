package cn.elrero.gamesdk.base.internal

import android.app.Activity

import org.json.JSONException

/**
 * Java callers must handle JSONException from onLoginVerify.
 */
interface ILoginVerify {
    /**
     * 登录校验
     * @param activity Activity
     * @param channelLoginResp 渠道的文档登录验证参数
     */
    @Throws(JSONException::class)
    fun onLoginVerify(activity: Activity, channelLoginResp: String)
}
