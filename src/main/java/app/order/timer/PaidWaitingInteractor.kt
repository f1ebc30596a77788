/*
 * Declares a source of paid waiting state, kept as a StateFlow with a current value.
 */
package app.order.timer

import kotlinx.coroutines.flow.StateFlow
import tgf.core.order.domain.entity.timers.WaitingState

interface PaidWaitingInteractor {
    fun getWaitingState(): StateFlow<WaitingState>
}
