/*
 * Coroutine helpers: a job-state check, a periodic loop, guarded continuation resumption and a
 * StateFlow built from a getter and a flow. The periodic loop runs as a child of the given scope,
 * so cancelling either the scope or the returned Job stops it.
 */
package app.android.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * True for a null job as well as for one that is no longer active.
 */
val Job?.isInactive: Boolean
    get() = this?.isActive != true

fun CoroutineScope.launchPeriodic(
        action: suspend (Long) -> Unit,
        period: Duration = 1.seconds,
        // задержка до первого выполнения
        initialDelay: Duration = Duration.ZERO,
        timeout: Duration = Duration.INFINITE,
        onCompletion: (suspend () -> Unit)? = null
): Job {
    return launch {
        // создается глобальное время запуска, локальное время и ожидание
        // первого выполнения периодической задачи
        if (initialDelay.inWholeMilliseconds > 0) {
            delay(initialDelay.inWholeMilliseconds)
        }
        val startTime = System.currentTimeMillis()
        var lastTime = System.currentTimeMillis()
        // The timeout is checked only before each run, so an action can end after the limit. With
        // Duration.INFINITE the loop never ends on its own.
        while (isActive && ((System.currentTimeMillis() - startTime).milliseconds < timeout)) {
            val now = System.currentTimeMillis()
            // delta is the time since the previous run started: 0 on the first call, then about
            // one period plus the previous action's duration.
            val delta = now - lastTime
            action(delta)
            delay(period)
            lastTime = now
        }
        // Runs after a normal exit from the loop; a cancellation thrown from delay skips it.
        onCompletion?.invoke()
    }
}

fun <T> Continuation<T>.resumeSafely(value: T, onExceptionCalled: (() -> Unit)? = null) {
    // A cancellable continuation that is no longer active gets the callback instead of the value.
    if (this is CancellableContinuation<*>) {
        if (isActive) resume(value) else onExceptionCalled?.invoke()
    } else resume(value)
}

fun <T> stateFlowOf(getValue: () -> T, flow: Flow<T>): StateFlow<T> =
        TransformedStateFlow(
                getValue = getValue,
                flow
        )

/** True when there is no job or it has ended. */
fun Job?.isNullOrCompleted(): Boolean = this == null || isCompleted
