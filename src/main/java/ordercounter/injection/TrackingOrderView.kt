/*
 * Screen contract that displays messages and renders an order counter state.
 */
package ordercounter.injection

import app.core.mvp.MessageDisplay
import app.ordercounter.OrderCounterState

interface TrackingOrderView : MessageDisplay {
    fun bindViewModel(viewModel: OrderCounterState)
}
