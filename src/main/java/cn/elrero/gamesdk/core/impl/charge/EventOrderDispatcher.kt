/*
 * Each batch is launched in scope as a child of a private SupervisorJob whose parent is the
 * scope's Job. One batch failing therefore leaves the other batches running, and cancelling the
 * scope also stops the dispatcher. A shared Mutex lets only one batch hand out orders at a time,
 * so batches never interleave. cancel and resume swap that job, and enqueue launches under
 * whichever job is current.
 */
package cn.elrero.gamesdk.core.impl.charge

import cn.elrero.gamesdk.core.entity.EventOrderBatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * 事件订单派发：每批订单按 report_interval 秒的间隔逐个交给 handler，多批之间依次排队。
 * cancel() 只取消本派发器自己的子 Job（进行中的与排队中的批次），resume() 重新建一个，作用域本身不受影响。
 */
class EventOrderDispatcher(
    private val scope: CoroutineScope,
    private val onError: (Exception) -> Unit,
) {
    private val mutex = Mutex()
    private var job: Job = SupervisorJob(scope.coroutineContext[Job])

    /**
     * 取消后重新开启派发；已在派发时什么都不做。
     */
    fun resume() {
        // isActive is false after cancel, and also after the scope's Job is cancelled.
        if (!job.isActive) {
            job = SupervisorJob(scope.coroutineContext[Job])
        }
    }

    fun cancel() {
        job.cancel()
    }

    /**
     * report_interval 不是可换算成毫秒的正秒数时返回 false，整批不派发。取消期间入队的批次被丢弃。
     */
    fun enqueue(batch: EventOrderBatch, handler: (JSONObject) -> Unit): Boolean {
        val seconds = batch.reportInterval
        // Example: 5 becomes 5000 ms; 0 or less is rejected, and the upper bound keeps the
        // multiplication from overflowing Long.
        if (seconds <= 0 || seconds > Long.MAX_VALUE / 1000) {
            return false
        }
        val intervalMillis = seconds * 1000
        val orders = batch.eventList
        // enqueue returns true even when job is already cancelled.
        scope.launch(job) {
            mutex.withLock {
                for (i in 0 until orders.length()) {
                    // The first order goes at once; with 3 orders and 5 s they run at 0, 5 and 10
                    // s, and cancel can stop a batch during any wait.
                    if (i > 0) delay(intervalMillis)
                    // A failed order is reported and the next one is still handled.
                    try {
                        // An element that is not a JSON object throws here and goes to onError.
                        handler(orders.getJSONObject(i))
                    } catch (e: Exception) {
                        onError(e)
                    }
                }
            }
        }
        return true
    }
}
