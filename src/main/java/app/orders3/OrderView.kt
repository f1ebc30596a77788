package app.orders3

import app.core.mvp.Presenter
import tgf.core.order.domain.entity.TGFOrder
import tracking.order.details.OrderDetailsView

/**
 * Presenter for an OrderDetailsView; start(orderId) takes the numeric order id.
 */
interface OrderView : Presenter<OrderDetailsView> {
    fun loadDriverInfo()
    fun onCloseClicked()
    fun showOrder(order: TGFOrder)
    fun start()
    fun start(orderId: Long)
    fun onRetryClicked()
}
