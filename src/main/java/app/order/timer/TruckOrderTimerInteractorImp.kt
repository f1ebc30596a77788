/*
 * Turns the truck-order timer data in order state updates into a StateFlow that observers read.
 * updateOrderState copies the timer fields, then either starts a once-per-second refresh or resets
 * everything to TruckOrderTimerDisabled. Each refresh recomputes pause and remaining seconds from
 * NtpClock time and publishes a TruckOrderTimerActive.
 */
package app.order.timer

import kotlinx.coroutines.Dispatchers
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.TGFServiceGroup
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.timers.TruckOrderTimerActive
import tgf.core.order.domain.entity.timers.TruckOrderTimerDisabled
import tgf.core.order.domain.entity.timers.TruckOrderTimerState
import tgf.core.order.domain.entity.tracking.GruzTimerState
import app.time.NtpClock

class TruckOrderTimerInteractorImp : TruckOrderTimerInteractor, TruckWaitingStateSource {

    /**
     * The repeating refresh coroutine; startTimer launches a new one only when this is null or
     * inactive, so repeated updates never stack loops.
     */
    private var timerJob: Job? = null

    private var startedAtMillis: Long? = null
    private var pausedAtMillis: Long? = null
    /**
     * Pause seconds already reported by the order state; updateState adds any ongoing pause on
     * top.
     */
    private var pausedSeconds: Long = 0

    /**
     * Free time in seconds, for example 15 free minutes gives 900.
     */
    private var offsetSeconds: Int = 0

    /**
     * Signed seconds past the free time, negative while free time remains.
     */
    private var remainingSeconds: Long = 0

    /**
     * Holds total pause seconds, not run time.
     */
    private var elapsedSeconds: Long = 0

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val stateFlow = MutableStateFlow<TruckOrderTimerState>(TruckOrderTimerDisabled)
    private var timerState: GruzTimerState = GruzTimerState.UNKNOWN

    fun clear() {
        clearImp()
    }

    fun updateOrderState(order: TGFOrder, state: OrderStateEntity) {
        // Only orders in the GRUZ service group whose car status has reached CLIENT_IN_CAR or
        // later get a timer; every other branch clears.
        if (order.service?.serviceGroup == TGFServiceGroup.GRUZ &&
            state.carStatus.status >= InternalCarStatus.CLIENT_IN_CAR.status
        ) {
            val timer = state.truckTimerState
            if (timer != null &&
                (timer.state == GruzTimerState.RUNNING || timer.state == GruzTimerState.ON_PAUSE)
            ) {
                timerState = timer.state
                offsetSeconds = timer.freeMinutes * 60
                startedAtMillis = timer.activeFromDate?.timeInMillis
                pausedAtMillis = timer.onPauseFromDate?.timeInMillis
                pausedSeconds = timer.totalOnPauseSecs
                // Without a start time no remaining value can be computed, so the timer is
                // cleared.
                if (startedAtMillis != null) {
                    startTimer()
                } else {
                    clear()
                }
            } else {
                clear()
            }
        } else {
            clear()
        }
    }

    /** The tracking interactor's name for the same timer state (TruckWaitingStateSource). */
    override fun getWaitingState(): StateFlow<TruckOrderTimerState> = getTruckOrderTimerState()

    override fun getTruckOrderTimerState(): StateFlow<TruckOrderTimerState> {
        return stateFlow
    }

    private suspend fun updateState() {
        // While paused, the current pause is added to the pause time already reported
        elapsedSeconds = if (timerState == GruzTimerState.ON_PAUSE) {
            val pausedAt = pausedAtMillis
            if (pausedAt != null) {
                (NtpClock.currentTimeMillis() - pausedAt) / 1000 + pausedSeconds
            } else {
                pausedSeconds
            }
        } else {
            pausedSeconds
        }
        // Recomputed while running, and while paused only if not yet positive; otherwise a pause
        // freezes the last value.
        if (timerState == GruzTimerState.RUNNING || remainingSeconds <= 0) {
            val startedAt = startedAtMillis
            if (startedAt != null) {
                // Example: started 1200 s ago, 900 s free, 60 s paused gives 240, shown as 4
                // minutes with the last flag false; started 600 s ago gives -360, shown as 6
                // minutes with the flag true.
                remainingSeconds = (NtpClock.currentTimeMillis() - startedAt) / 1000 - offsetSeconds - elapsedSeconds
            }
        }
        // Minutes come from integer division, which truncates toward zero, so -359 seconds shows
        // as 5.
        val updatedState = TruckOrderTimerActive(
            timerState == GruzTimerState.RUNNING,
            abs(remainingSeconds / 60).toInt(),
            (elapsedSeconds / 60).toInt(),
            remainingSeconds < 0
        )
        // Ticks that leave minutes and flags unchanged publish nothing.
        if (stateFlow.value != updatedState) {
            stateFlow.emit(updatedState)
        }
    }

    /**
     * Disabled is set first, so observers stop showing the timer before the fields reset.
     */
    private fun clearImp() {
        stateFlow.value = TruckOrderTimerDisabled
        timerState = GruzTimerState.UNKNOWN
        remainingSeconds = 0
        elapsedSeconds = 0
        pausedSeconds = 0
        offsetSeconds = 0
        startedAtMillis = null
        stopTimer()
    }

    private fun startTimer() {
        val job = timerJob
        if (job == null || !job.isActive) {
            // Refreshes the state once per second while the scope is active
            timerJob = scope.launch {
                delay(1000L)
                while (isActive) {
                    updateState()
                    delay(1000L)
                }
            }
        }
        // An immediate refresh, so new order data appears without waiting for the loop's first
        // one-second delay.
        scope.launch { updateState() }
    }

    private fun stopTimer() {
        timerJob?.cancel()
    }
}
