/*
 * Builds an order from a QSChargeInfo and returns it as a String. A JSONException from that work
 * reaches the caller.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

import cn.elrero.gamesdk.base.entity.QSChargeInfo

import org.json.JSONException

/**
 * 签名接口实现 --> 渠道
 */
interface IOrder {
    @Throws(JSONException::class)
    fun createOrder(activity: Activity, chargeInfo: QSChargeInfo): String
}
