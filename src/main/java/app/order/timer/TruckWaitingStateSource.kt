/*
 * Contract for a component that publishes truck order timer states as a SharedFlow.
 */
package app.order.timer

import kotlinx.coroutines.flow.SharedFlow
import tgf.core.order.domain.entity.timers.TruckOrderTimerState

interface TruckWaitingStateSource {
    fun getWaitingState(): SharedFlow<TruckOrderTimerState>
}
