package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * Kept out of IChannel so only channels with their own account switch implement it.
 */
interface IFloatLogout {
    /**
     * 这个接口是自实现切换账号渠道需要实现的
     * 切换账号成功需要进行以下操作
     * 1. 执行SDKApi的 onLoginStateChange 这个方法
     * 2. 执行渠道的 logout 接口的callback方法
     * @param activity activity
     * @param callback IImplCallback
     */
    fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback)
}
