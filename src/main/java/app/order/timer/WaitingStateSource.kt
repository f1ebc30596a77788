/*
 * Contract for publishing waiting-timer states; PaidWaitingInteractorImp implements it with a
 * StateFlow.
 */
package app.order.timer

import kotlinx.coroutines.flow.SharedFlow
import tgf.core.order.domain.entity.timers.WaitingState

interface WaitingStateSource {
    fun getWaitingState(): SharedFlow<WaitingState>
}
