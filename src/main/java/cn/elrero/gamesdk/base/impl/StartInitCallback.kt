/*
 * Ignores the result and clears isShowUpdatePage on the shared InitBean, doing nothing when no
 * bean is loaded.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo

/**
 * 初始化流程中使用的回调，重置是否显示更新页的标记
 * @see QSGameSdkImpl.startInitCommSdk
 */
class StartInitCallback : ICallback {
    override fun onResult(code: Int, result: String) {
        val initBean = SdkBackgroundInfo.instance.initBean
        initBean?.isShowUpdatePage = false
    }
}
