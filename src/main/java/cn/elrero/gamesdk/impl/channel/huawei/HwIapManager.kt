/*
 * Runs one consumable in-app purchase through the Huawei IAP client, from the environment check to
 * server notification and consumption. The singleton keeps the caller's callback, the charge info
 * and a counter of leftover purchases. Every later asynchronous step reads these. Control runs
 * from startIap through the environment check, the query for unconsumed purchases, the product
 * lookup and the purchase intent. The cashier result must then be passed to onPurchaseResult.
 * Leftover and new purchases both go through server notification and then consumption, and
 * leftovers are settled before the product lookup for the current charge starts.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.VolleyRequest
import cn.elrero.gamesdk.base.utils.Logger
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import org.json.JSONObject

/**
 * 华为Iap管理类
 */
class HwIapManager private constructor() {

    /**
     * Callback of the most recent charge; it is replaced on each start, and every asynchronous
     * step reports through it, with -1 for failure and 0 for success.
     */
    private var callback: IImplCallback? = null
    /**
     * Set before any asynchronous step, and the later steps dereference it with !!, so they rely
     * on startIap having run first.
     */
    private var chargeInfo: QSChargeInfo? = null
    /**
     * Number of leftover purchases still to consume. For example, two leftovers set it to 2, the
     * first consumption drops it to 1 and the second drops it to 0, which starts the product
     * lookup. If one leftover fails to notify or consume, the counter never reaches zero and that
     * step reports -1 instead.
     */
    private var markUps = 0

    companion object {
        /**
         * Synchronized lazy initialisation gives one shared instance across threads, so its fields
         * hold the state of one charge at a time.
         */
        val instance: HwIapManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HwIapManager()
        }
    }

    fun startIap(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        checkIapEnvReady(activity, chargeInfo, callback)
    }

    /**
     * Parses the Intent returned by the cashier. Only a successful state continues, and it passes
     * isMarkUp false, so consuming this purchase ends the flow with code 0.
     */
    fun onPurchaseResult(activity: Activity, data: Intent) {
        val purchaseIntentResult = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
        when (purchaseIntentResult.returnCode) {
            OrderStatusCode.ORDER_STATE_CANCEL -> { // 支付取消
                callback?.onResult(-1, "取消支付")
            }
            OrderStatusCode.ORDER_STATE_SUCCESS -> {
                Logger.d("inAppPurchaseData: ${purchaseIntentResult.inAppPurchaseData}")
                notifyOrder(activity, purchaseIntentResult.inAppPurchaseData, false)
            }
            else -> callback?.onResult(-1, "支付失败")
        }
    }

    /**
     * The fields are stored before the asynchronous check so that every listener further down the
     * chain can reach them.
     */
    private fun checkIapEnvReady(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        this.callback = callback
        this.chargeInfo = chargeInfo
        Iap.getIapClient(activity).isEnvReady
            .addOnSuccessListener {
                Logger.d("checkIapEnvReady success")
                Iap.getIapClient(activity).enablePendingPurchase() // 启用待处理购买
                obtainOwnedPurchases(activity) // 查询持有的未消耗订单
            }
            .addOnFailureListener {
                Logger.e("checkIapEnvReady failed, error: ${it.message}")
                callback.onResult(-1, "Iap支付环境异常")
            }
    }

    // 查询持有的未消耗订单
    private fun obtainOwnedPurchases(activity: Activity) {
        val ownedPurchasesReq = OwnedPurchasesReq()
        ownedPurchasesReq.priceType = IapClient.PriceType.IN_APP_CONSUMABLE
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq)
            .addOnSuccessListener {
                Logger.d("obtainOwnedPurchases onSuccess")
                val list = it.inAppPurchaseDataList // 用户已购买但未消耗的消耗型商品
                if (list.isNullOrEmpty()) { // 如果没有未完成订单，则可以开始支付
                    obtainProductInfo(activity)
                } else {
                    // A non-empty list diverts the flow. Each leftover is notified and consumed,
                    // and the product lookup is deferred until the counter runs out.
                    markUps = list.size
                    for (purchaseData in list) { // 有未完成订单，则去执行通知发货 - 消耗订单逻辑
                        Logger.e("should notify order: $purchaseData")
                        notifyOrder(activity, purchaseData, true)
                    }
                }
            }
            .addOnFailureListener {
                Logger.e("obtainOwnedPurchases failed, error: ${it.message}")
                callback?.onResult(-1, "查询未消耗订单异常")
            }
    }

    // 查询商品信息
    private fun obtainProductInfo(activity: Activity) {
        val productInfoReq = ProductInfoReq()
        productInfoReq.priceType = IapClient.PriceType.IN_APP_CONSUMABLE // 消耗型商品
        val productIds: MutableList<String> = mutableListOf()
        productIds.add(chargeInfo!!.productId)
        productInfoReq.productIds = productIds
        Iap.getIapClient(activity).obtainProductInfo(productInfoReq)
            .addOnSuccessListener {
                Logger.d("obtainProductInfo onSuccess")
                if (it.productInfoList.isNullOrEmpty()) {
                    callback?.onResult(-1, "查询商品信息失败")
                } else {
                    // Only the first returned product is compared with the requested id, and any
                    // mismatch is reported as a failed lookup.
                    val productId = it.productInfoList[0].productId
                    if (productId == chargeInfo!!.productId) {
                        createPurchaseIntent(activity)
                    } else {
                        callback?.onResult(-1, "查询商品信息失败")
                    }
                }
            }
            .addOnFailureListener {
                Logger.e("obtainProductInfo onFailure, error: ${it.message}")
                callback?.onResult(-1, "查询商品信息失败")
            }
    }

    // 创建支付请求并拉起收银台
    private fun createPurchaseIntent(activity: Activity) {
        val createPurchaseIntentReq = PurchaseIntentReq()
        createPurchaseIntentReq.productId = chargeInfo!!.productId
        createPurchaseIntentReq.priceType = IapClient.PriceType.IN_APP_CONSUMABLE
        // The payload carries the server order id, and notifyOrder reads it back from the purchase
        // data as order_id, which ties the purchase to that order.
        createPurchaseIntentReq.developerPayload = chargeInfo!!.orderBean!!.orderId
        Iap.getIapClient(activity).createPurchaseIntent(createPurchaseIntentReq)
            .addOnSuccessListener {
                val status = it.status
                if (status.hasResolution()) { // 拉起Iap收银台
                    Logger.d("启动IAP返回的收银台页面")
                    // The result comes back to the activity under request code 9999, and its
                    // Intent has to reach onPurchaseResult for the flow to continue.
                    status.startResolutionForResult(activity, 9999)
                } else {
                    callback?.onResult(-1, "启动收银台页面失败")
                }
            }
            .addOnFailureListener {
                Logger.e("createPurchaseIntent onFailure, error: ${it.message}")
                callback?.onResult(-1, "启动收银台页面失败")
            }
    }

    // 通知服务端验签
    private fun notifyOrder(activity: Activity, inAppPurchaseData: String, isMarkUp: Boolean) {
        val paramsObject = JSONObject()
        val inAppPurchaseDataBean = InAppPurchaseData(inAppPurchaseData)
        paramsObject.put("order_id", inAppPurchaseDataBean.developerPayload)
        paramsObject.put("order_notify_data", inAppPurchaseData)
        // Leftover purchases are also posted to the current charge's callback URL, with their own
        // payload as order_id. Any code other than 0 reports -1 and leaves the purchase
        // unconsumed, so the next owned-purchases query finds it again.
        VolleyRequest.post(activity, chargeInfo!!.orderBean!!.callbackUrl, paramsObject, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                if (resultInfo.code == 0) {
                    consumeOwnedPurchase(activity, inAppPurchaseDataBean.purchaseToken, isMarkUp)
                } else {
                    callback?.onResult(-1, "通知服务端验签异常")
                }
            }
        })
    }

    // 消耗订单
    private fun consumeOwnedPurchase(activity: Activity, purchaseToken: String, isMarkUp: Boolean) {
        // The purchase token from the verified purchase data identifies which owned item to
        // consume.
        val consumeOwnedPurchaseReq = ConsumeOwnedPurchaseReq()
        consumeOwnedPurchaseReq.purchaseToken = purchaseToken
        Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq)
            .addOnSuccessListener {
                Logger.d("consumeOwnedPurchase onSuccess")
                // Once the last leftover purchase has been settled, the flow continues to the product
                // lookup for the current charge. Otherwise this was the charge's own purchase and
                // the flow ends.
                if (isMarkUp) { // 未完成订单处理
                    if (--markUps == 0) obtainProductInfo(activity)
                } else {
                    callback?.onResult(0, "支付流程完成")
                }
            }
            .addOnFailureListener {
                Logger.e("consumeOwnedPurchase onFailure, error: ${it.message}")
                callback?.onResult(-1, "消耗订单异常")
            }
    }


}
