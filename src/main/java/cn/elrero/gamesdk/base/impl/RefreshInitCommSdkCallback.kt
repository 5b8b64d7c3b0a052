/*
 * Replaces the shared InitBean in SdkBackgroundInfo when a refresh succeeds with data, and only
 * logs otherwise.
 */
package cn.elrero.gamesdk.base.impl

import android.text.TextUtils
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger

/**
 * 请求回调，刷新初始化配置
 * @see QSGameSdkImpl.refreshInitCommSdk
 */
class RefreshInitCommSdkCallback : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            // The whole object is swapped, so code holding the earlier InitBean reference keeps
            // its old values. On failure the previous bean stays.
            SdkBackgroundInfo.instance.initBean = InitBean.toBean(resultInfo.data)
            Logger.i("QSGameSdk refreshInitCommSdk success ...")
        } else {
            Logger.i("QSGameSdk refreshInitCommSdk fail ...")
        }
    }
}
