package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * A separate capability from IChannel's openExitView and hasExitView.
 */
interface IAuthExit {
    /**
     * 自实自定义退出确认框的渠道需要实现 ， 调用成功返回的数据 code从 0开始 ， 具体被定义在 GameSdkConstants.java 里
     * @param activity activity
     * @param callback IImplCallback
     */
    fun registerAuthExitCallback(activity: Activity,callback: IImplCallback)
}
