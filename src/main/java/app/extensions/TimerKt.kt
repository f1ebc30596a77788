package app.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * A countdown in this scope: calls [onTick] every [period] until [duration] has passed, then
 * [onFinish]. Cancelling the returned job stops it without [onFinish].
 */
fun CoroutineScope.launchTimer(
    onTick: () -> Unit,
    period: Duration,
    duration: Duration,
    onFinish: () -> Unit,
): Job = launch {
    var passed = Duration.ZERO
    while (passed < duration) {
        delay(period)
        passed += period
        onTick()
    }
    onFinish()
}
