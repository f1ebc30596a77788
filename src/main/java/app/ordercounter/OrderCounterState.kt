/*
 * Mutable snapshot of what an order counter shows; the default is empty text, no badge, arrow
 * down, hidden but enabled.
 */
package app.ordercounter

import com.zennomex.presentation.main.ordercounter.view.OrderCounterView

data class OrderCounterState(
    var counterText: String,
    var isBadgeVisible: Boolean,
    var arrowDirection: OrderCounterView.Direction,
    var isVisible: Boolean,
    val isEnabled: Boolean
) {

    companion object {
        fun createDefault() =
            OrderCounterState("", false, OrderCounterView.Direction.DOWN, false, true)
    }
}
