/*
 * Builds JSON payloads for init, register, login and pay events and sends each one through
 * LoginRequests.reportEvent with an event name, the current requestTag and isDebug. requestTag
 * keeps its initial value until AnalyticsManager sets it on resume. Each report passes a fresh
 * callback that only logs the response.
 */
package cn.elrero.gamesdk.core.impl.analytics

import android.content.Context
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.yyxx.support.AppUtils
import org.json.JSONException
import org.json.JSONObject

object AnalyticsReporter {
    private var requestTag = ""
    /**
     * Passed unchanged to every reportEvent call.
     */
    private var isDebug = false

    fun setRequestTag(requestTag: String) {
        AnalyticsReporter.requestTag = requestTag
    }

    fun reportRegister(context: Context) {
        val params = JSONObject()
        try {
            params.put("appName", AppUtils.getAppName(context))
            params.put("appId", ParamsUtils.getQSAppId(context))
            params.put("method", "JiMiSDK")
            params.put("success", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LoginRequests.getInstance().reportEvent(context, "register", requestTag, params, isDebug, RegisterCallback())
    }

    fun reportLogin(context: Context) {
        val params = JSONObject()
        // These puts are not wrapped, so a JSONException reaches the caller and no login report is
        // sent.
        params.put("appName", AppUtils.getAppName(context))
        params.put("appId", ParamsUtils.getQSAppId(context))
        LoginRequests.getInstance().reportEvent(context, "login", requestTag, params, isDebug, LoginCallback())
    }

    fun reportPay(context: Context, orderId: String, chargeInfo: ChargeInfo) {
        val params = JSONObject()
        try {
            params.put("cpOrderId", chargeInfo.cpOrderId)
            params.put("orderId", orderId)
            params.put("orderName", chargeInfo.productName)
            params.put("amountCNY", "" + chargeInfo.amount / 100)
            params.put("success", 1)
            params.put("appName", AppUtils.getAppName(context))
            params.put("appId", ParamsUtils.getQSAppId(context))
            params.put("virtual_report", 0)
            params.put("roleId", chargeInfo.roleId)
            params.put("roleName", chargeInfo.roleName)
            params.put("level", chargeInfo.roleLevel)
            params.put("gender", chargeInfo.roleGender)
            params.put("serverNo", chargeInfo.serverNo)
            params.put("serverName", chargeInfo.serverName)
            params.put("balance", chargeInfo.balance)
            params.put("power", chargeInfo.power)
            params.put("vipLevel", chargeInfo.vipLevel)
            params.put("report_version", 2)
            params.put("report_amount", chargeInfo.simAmount)
            // A failure on any put here skips the later keys but still sends the pay event.
            params.put("isReported", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LoginRequests.getInstance().reportEvent(context, "pay", requestTag, params, isDebug, PayCallback())
    }

    fun reportInit(context: Context, config: JSONObject) {
        // The provider's config object is sent as the payload with no added fields.
        LoginRequests.getInstance().reportEvent(context, "init", requestTag, config, isDebug, InitCallback())
    }
}
