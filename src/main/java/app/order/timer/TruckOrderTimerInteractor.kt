/*
 * Declares a source of truck order timer state as a StateFlow that always holds a current value.
 */
package app.order.timer

import kotlinx.coroutines.flow.StateFlow
import tgf.core.order.domain.entity.timers.TruckOrderTimerState

interface TruckOrderTimerInteractor {
    fun getTruckOrderTimerState(): StateFlow<TruckOrderTimerState>
}
