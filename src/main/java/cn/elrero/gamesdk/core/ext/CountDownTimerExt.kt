/*
 * Runs a once-per-second countdown as a coroutine flow, reporting each remaining count and then a
 * finish callback. It returns the Job so callers can cancel it.
 */
package cn.elrero.gamesdk.core.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Kotlin 协程封装统一处理倒计时.
 */
fun launchCountDown(
    total: Int,
    onTick: (tick: Int) -> Unit,
    onFinish: () -> Unit,
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
): Job {
    // With total 3 this emits 3, 2, 1, 0, which is four ticks, and it waits one more second after
    // 0, so onFinish fires about 4 s later. A negative total emits nothing.
    return flow {
        for (i in total downTo 0) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.Default)
        .onCompletion {
            onFinish.invoke()
        }.onEach {
            onTick.invoke(it)
        }.flowOn(Dispatchers.Main)
        .launchIn(scope)
}
