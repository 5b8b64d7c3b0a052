/*
 * Polls the server for the status of cached charge orders and reports each result through a
 * callback. startPolling runs a flow on the IO dispatcher that sends one query per remaining node
 * and waits four minutes after each. It stores the job by order id so cancelPolling and cancelAll
 * can stop it. pollCachedOrders restarts polling for every order saved in the order MMKV store,
 * resuming from the lastNode and count that queryOrderStatus saves after an unanswered query.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.CacheOrder
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.yyxx.support.JsonUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import org.json.JSONException
import org.json.JSONObject

/**
 * 轮询订单管理类
 */
class PollingOrder private constructor() {

    companion object {
        val instance: PollingOrder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PollingOrder()
        }
    }

    /**
     * Maps order ids to their running jobs; a later start for the same id replaces the entry, and
     * a cancelled job stays in the map.
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    /**
     * Resumes from the saved node: with lastNode 5 the list is [5, 9, 12], so node 5 is queried
     * again. With lastNode above 12 the list is empty and the job ends at once.
     */
    fun startPolling(context: Context, info: CacheOrder, callback: (CacheOrder, Boolean) -> Unit) {
        // 间隔时间（4分钟）
        val intervalTime = 240 * 1000L
        // 轮询节点
        val times = listOf(1, 5, 9, 12).filter { it >= info.lastNode }

        // Nothing runs until launchIn collects this flow; cancelling the job breaks the delay and
        // skips the remaining nodes.
        val flow = flow<Unit> {
            // Every node is followed by the 240000 ms delay.
            times.forEach { time ->
                when (time) {
                    1 -> {
                        Logger.d("第一次查询: ${info.orderId}")
                        // Progress is written to the shared CacheOrder before the query so
                        // saveOrder in the response persists it; the fourth query sets count to 4.
                        info.lastNode = 1
                        info.count = 1
                        queryOrderStatus(context, info, callback)
                    }

                    5 -> {
                        Logger.d("第二次查询: ${info.orderId}")
                        info.lastNode = 5
                        info.count = 2
                        queryOrderStatus(context, info, callback)
                    }

                    9 -> {
                        Logger.d("第三次查询: ${info.orderId}")
                        info.lastNode = 9
                        info.count = 3
                        queryOrderStatus(context, info, callback)
                    }

                    12 -> {
                        Logger.d("第四次查询: ${info.orderId}")
                        info.lastNode = 12
                        info.count = 4
                        queryOrderStatus(context, info, callback)
                    }
                }

                // 间隔一段时间
                delay(intervalTime)
            }
        }
        // 启动协程
        val job = flow.launchIn(CoroutineScope(Dispatchers.IO))
        // 保存Job到Map中
        jobs[info.orderId] = job
    }

    /**
     * 启动轮询缓存的订单信息
     * @param context 上下文
     */
    fun pollCachedOrders(context: Context, callback: (CacheOrder, Boolean) -> Unit) {
        val orderList = loadCachedOrders()
        if (orderList.isEmpty()) {
            Logger.e("没有缓存的订单信息")
            return
        }
        Logger.i("开始轮询缓存的订单信息")
        // Every cached order gets its own job, and all of them report to the same callback.
        orderList.forEach { cacheOrder ->
            Logger.d("cacheOrder: $cacheOrder")
            // 启动轮询
            startPolling(context, cacheOrder, callback)
        }
    }

    /**
     * 加载本地缓存的订单信息
     */
    private fun loadCachedOrders(): MutableList<CacheOrder> {
        val orderList = mutableListOf<CacheOrder>()
        val keys = MMKVUtils.instance.orderKV.allKeys()
        if (keys != null && keys.isNotEmpty()) {
            // Null or empty values are skipped; each other value is parsed with CacheOrder.toBean.
            keys.forEach { key ->
                val value = MMKVUtils.instance.orderKV.decodeString(key)
                if (!TextUtils.isEmpty(value)) {
                    orderList.add(CacheOrder.toBean(value!!))
                }
            }
        }
        return orderList
    }

    /**
     * 取消轮询
     * @param orderId 订单ID
     */
    fun cancelPolling(orderId: String) {
        // An unknown id is ignored.
        if (jobs.containsKey(orderId)) {
            jobs[orderId]?.cancel()
        }
    }

    /**
     * 取消所有轮询
     */
    fun cancelAll() {
        jobs.forEach { (_, job) ->
            job.cancel()
        }
    }

    /**
     * 移除缓存中的数据
     */
    fun removeOrder(orderId: String) {
        MMKVUtils.instance.orderKV.removeValueForKey(orderId)
    }

    /**
     * 保存订单信息
     */
    @Throws(JSONException::class)
    fun saveOrder(info: CacheOrder): Boolean {
        // The order id is the key, so saving again overwrites the earlier snapshot that
        // pollCachedOrders reads back.
        return MMKVUtils.instance.orderKV.encode(info.orderId, info.toJsonString())
    }

    /**
     * 查询订单状态
     * @param context          上下文
     * @param cacheOrder       缓存的订单
     */
    private fun queryOrderStatus(
        context: Context,
        cacheOrder: CacheOrder,
        callback: (CacheOrder, Boolean) -> Unit
    ) {
        LoginRequests.getInstance().queryOid(context, cacheOrder.orderId, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                val msg = resultInfo.data
                // A failed request or empty data keeps the order cached with its current progress,
                // except once count reaches 4, when it is deleted instead.
                if (resultInfo.code != 0 || TextUtils.isEmpty(msg)) {
                    if (cacheOrder.count >= 4) {
                        Logger.d("查询次数越界，移除缓存订单: ${cacheOrder.orderId}")
                        removeOrder(cacheOrder.orderId)
                        return
                    }
                    saveOrder(cacheOrder)
                    return
                }
                val json = JSONObject(msg)
                // A response without c_b_status leaves the cache and the polling unchanged.
                if (JsonUtils.hasJsonKey(json, "c_b_status")) {
                    // 移除缓存数据
                    removeOrder(cacheOrder.orderId)
                    // 取消轮询
                    cancelPolling(cacheOrder.orderId)
                    // 模拟订单信息
                    cacheOrder.apply {
                        // 订单金额
                        simAmount = json.optInt("amount")
                        // 订单描述
                        simOrder_name = json.optString("order_name")
                    }
                    // 0：成功
                    val orderStatus = json.getInt("c_b_status")
                    // Only status 0 is reported as true; any other status reports false.
                    callback(cacheOrder, orderStatus == 0)
                }

            }

        })
    }

}
