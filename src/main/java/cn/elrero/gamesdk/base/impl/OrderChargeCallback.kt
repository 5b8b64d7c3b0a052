/*
 * On success, parses the order reply into an OrderBean on the charge info and passes the activity,
 * the charge info and a relaying callback to SdkProxyManager's charge entry. The charge entry's
 * code and result are forwarded unchanged to the caller's lambda.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.text.TextUtils

import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.hawkeye.ToastUtils

/**
 * 请求订单信息接口回调
 */
class OrderChargeCallback(private val chargeInfo: QSChargeInfo, private val activity: Activity, private val callback: (Int, String) -> Unit) : IRequestCallback {

    override fun onResponse(resultInfo: ResultInfo) {
        // Unlike ChargeRequestCallback, this callback hides no loading dialog on either branch.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            chargeInfo.orderBean = OrderBean.toBean(resultInfo.data)
            SdkProxyManager.call("charge", arrayOf(Activity::class.java, QSChargeInfo::class.java, IImplCallback::class.java), arrayOf(activity, chargeInfo, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    Logger.d("code: $code, result: $result")
                    callback.invoke(code, result)
                }
            }))
        } else {
            // An empty message falls back to a fixed failure text, which is shown as a toast and
            // returned with code -1.
            val msg = if (TextUtils.isEmpty(resultInfo.msg)) "支付失败" else resultInfo.msg
            ToastUtils.toastInfo(activity, msg)
            callback.invoke(-1, msg)
        }
    }
}
