/*
 * Collects visibility reports from main-screen views into boolean state flows, all of which start
 * as false. Each notify method emits its value from a coroutine on the main scope, so the stored
 * value changes once that coroutine runs, not when the call returns. Observers read the exposed
 * flows, and one of them ORs three of the flags together.
 */
package app.main.controller

import app.android.extensions.stateFlowOf
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MainControlsVisibilityController {

    /**
     * MainScope runs its coroutines on the main dispatcher, so the emits from the notify methods
     * run one after another on the main thread.
     */
    private val scope = MainScope()

    /**
     * A state flow ignores a value equal to its current one, so reporting the same visibility
     * twice reaches no collector a second time.
     */
    private val scheduledOrderPanelVisible = MutableStateFlow(value = false)
    private val orderCounterVisible = MutableStateFlow(value = false)
    private val topEndButtonVisible = MutableStateFlow(value = false)
    private val cashbackVisible = MutableStateFlow(value = false)
    private val carSubscriptionVisibleFlag = MutableStateFlow(value = false)

    val orderCounterVisibilityChanges: StateFlow<Boolean> = orderCounterVisible
    val scheduledOrderPanelVisibilityChanges: StateFlow<Boolean> = scheduledOrderPanelVisible

    // True while any of the top end buttons is visible; a new flow is built on each access.
    val topEndButtonsVisibilityChangesFlow: StateFlow<Boolean>
        get() = stateFlowOf(
            getValue = {
                arrayOf(
                    topEndButtonVisible.value,
                    cashbackVisible.value,
                    carSubscriptionVisibleFlag.value,
                ).any { it }
            },
            flow = combine(
                topEndButtonVisible,
                cashbackVisible,
                carSubscriptionVisibleFlag,
            ) {
                    // Example: cashback true with the other two false yields true, and the result
                    // turns false only once all three flags are false.
                    topEndButtonVisible,
                    cashbackVisible,
                    carSubscriptionVisible,
                ->
                topEndButtonVisible || cashbackVisible || carSubscriptionVisible
            }
        )

    fun notifyOrderCounterViewVisibilityChanged(isVisible: Boolean) {
        scope.launch { orderCounterVisible.emit(isVisible) }
    }

    fun notifyCashbackViewVisibilityChanged(isVisible: Boolean) {
        scope.launch { cashbackVisible.emit(isVisible) }
    }

    fun notifyCarSubscriptionViewVisibilityChanged(isVisible: Boolean) {
        scope.launch { carSubscriptionVisibleFlag.emit(isVisible) }
    }

    fun notifyScheduledOrderPanelViewVisibilityChanged(isVisible: Boolean) {
        scope.launch { scheduledOrderPanelVisible.emit(isVisible) }
    }
}
