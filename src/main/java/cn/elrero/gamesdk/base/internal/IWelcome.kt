package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * Completion is reported through the IImplCallback passed in.
 */
interface IWelcome {
    /**
     * 自实现欢迎页需要实现的接口
     * @param activity activity
     * @param callback IImplCallback
     */
    fun initWelcomeActivity(activity: Activity, callback: IImplCallback)
}
