package app.orders3

import app.core.mvp.Presenter
import tgf.core.order.domain.entity.TGFOrder
import tracking.order.details.OrderDetailsView

/**
 * Presenter for an OrderDetailsView; openOrder takes the numeric order id.
 */
interface OrderView : Presenter<OrderDetailsView> {
    fun showLoading()
    fun hideLoading()
    fun showOrder(order: TGFOrder)
    fun start()
    fun openOrder(orderId: Long)
    fun showError()
}
