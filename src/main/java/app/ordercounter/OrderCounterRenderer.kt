/*
 * Lets a component draw itself onto an OrderCounterView.
 */
package app.ordercounter

import com.zennomex.presentation.main.ordercounter.view.OrderCounterView

interface OrderCounterRenderer {
    fun render(orderCounterView: OrderCounterView)
}
