/*
 * Emits a tick every eventCheckInterval seconds, and the collector sends the event check on each
 * tick; it runs until its coroutine is cancelled.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.utils.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 按 eventCheckInterval（秒）的间隔发出事件轮询信号
 */
suspend fun FlowCollector<Unit>.eventCheckLoop(initBean: InitBean) {
    for (i in 0..Int.MAX_VALUE) {
        // The interval is in seconds, so 30 gives a 30000 ms delay.
        delay(initBean.eventCheckInterval * 1000L)
        Logger.i("------ 事件轮询 ------")
        emit(Unit)
    }
}
