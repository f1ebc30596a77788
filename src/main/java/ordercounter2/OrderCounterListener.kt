/*
 * Callback invoked when an order counter view is bound; the view may be null.
 */
package ordercounter2

import com.zennomex.presentation.main.ordercounter.view.OrderCounterView

interface OrderCounterListener {

    fun onCounterBound(orderCounterView: OrderCounterView?)
}
