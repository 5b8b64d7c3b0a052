/*
 * Emits a tick every onlineReportInterval seconds so the collector can send a role heartbeat, and
 * it runs until its coroutine is cancelled.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.utils.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 按 onlineReportInterval（秒）的间隔发出用户角色心跳信号
 */
suspend fun FlowCollector<Unit>.roleHeartBeatLoop(initBean: InitBean) {
    for (i in 0..Int.MAX_VALUE) {
        delay(initBean.onlineReportInterval * 1000L)
        Logger.i("------ 用户角色心跳 ------")
        emit(Unit)
    }
}
