/*
 * Keeps a SubtitleView's subtitle in step with the current order. Once a view is attached,
 * snapshots from the repository's observeOrderErrors flow are collected with the presenter as
 * coroutine scope. Each snapshot's order and state go to OrderTextFormatter, and the resulting
 * waiting text is pushed to the view.
 */
package app.order.subtitle

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.order.domain.OrderRepository
import app.order.status.OrderTextFormatter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import app.order.state.OrderStateSnapshot
import io.SubtitleView

class OrderSubtitlePresenter(
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
) : BasePresenter<SubtitleView>(), OrderSubtitleContract {

    private fun onCurrentOrderChanged(wrapper: OrderStateSnapshot?) {
        updateSubtitle(wrapper?.order, wrapper?.state)
    }

    private fun updateSubtitle(order: TGFOrder?, orderState: OrderStateEntity?) {
        // With no snapshot, or a snapshot without an order, the subtitle becomes an empty string,
        // so the view is cleared instead of keeping old text.
        val subtitle = order?.run {
            OrderTextFormatter.getWaitingText(order, orderState, resourceUtils, priceFormat)
        }
            .orEmpty()

        // When presenterView is null the safe call drops the update without error.
        presenterView?.setSubtitle(subtitle)
    }

    override fun attachView(view: SubtitleView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Collection starts only after super.attachView has run and is launched in the presenter
        // itself as the scope.
        orderInteractor.observeOrderErrors()
            .onEach(::onCurrentOrderChanged)
            .launchIn(this)
    }
}
