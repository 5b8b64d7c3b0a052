package cn.elrero.gamesdk.base.internal

import android.app.Activity
import android.content.Intent

import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.ShareInfo

/**
 * Android can deliver a null Intent to onActivityResult, but data here is non-null, so callers
 * must not forward null. shareToSdk reports through ICallback, not IImplCallback.
 */
interface IShare {
    /**
     * 渠道是否支持分享功能
     * @return true 支持， false 不支持
     */
    fun isSupportShare(): Boolean

    /**
     * 渠道分享初始化
     * @param activity Activity
     * @param params String
     */
    fun shareSdkInit(activity: Activity, params: String)

    /**
     * 渠道执行分享弹窗
     * @param activity Activity
     * @param shareInfo ShareInfo
     * @param callback ICallback
     */
    fun shareToSdk(activity: Activity, shareInfo: ShareInfo, callback: ICallback)

    /**
     * 渠道分享回调
     * @param activity Activity
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent)
}
