/*
 * Receives the mini-game order reply and stores the parsed MiniGameOrderBean on the charge info.
 * It then passes the activity, the charge info and a relaying IImplCallback to SdkProxyManager
 * under the name charge. That IImplCallback forwards its code and result unchanged to the caller's
 * lambda.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.text.TextUtils

import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.bean.MiniGameOrderBean
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils
import cn.yyxx.support.hawkeye.ToastUtils

/**
 * 请求订单信息接口回调
 */
class ChargeRequestCallback(private val chargeInfo: QSChargeInfo, private val activity: Activity, private val callback: (Int, String) -> Unit) : IRequestCallback {

    override fun onResponse(resultInfo: ResultInfo) {
        // Hidden first, so the loading dialog goes away on both the success and the failure
        // branch.
        LoadingDialogUtils.getInstance().hide()
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            Logger.logHandler("\n data:${resultInfo.data}")

            chargeInfo.miniOrderBean = MiniGameOrderBean.toBean(resultInfo.data)

            Logger.logHandler("\n parse:${chargeInfo.miniOrderBean}")

            // The type array and the argument array line up by position: Activity, QSChargeInfo,
            // IImplCallback.
            SdkProxyManager.call("charge", arrayOf(Activity::class.java, QSChargeInfo::class.java, IImplCallback::class.java), arrayOf(activity, chargeInfo, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    Logger.d("code: $code, result: $result")
                    callback.invoke(code, result)
                }
            }))
        } else {
            // An empty server message falls back to a fixed failure text, which is shown as a
            // toast and returned with code -1.
            val msg = if (TextUtils.isEmpty(resultInfo.msg)) "支付失败" else resultInfo.msg
            ToastUtils.toastInfo(activity, msg)
            callback.invoke(-1, msg)
        }
    }
}
