/*
 * Shows a rating title built from order-finish updates. On attach, the presenter collects the
 * finish flow in its own coroutine scope and skips null entities. For each entity it sets a title
 * chosen from the entity's flags and the current order's payment.
 */
package app.rating.quavevio

import android.os.Bundle
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import coreresources.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.core.mvp.BasePresenter
import app.order.domain.OrderRepository
import app.rating.payment.isCardPayment
import app.rating.result.OrderFinishRepository
import app.ui.item.TitleView
import app.core.resources.ResourceProvider

class TrackingOrderRatingTitlePresenterImpl(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TitleView>(),
    TrackingOrderRatingTitlePresenter {

    override fun attachView(view: TitleView, savedState: Bundle?) {
        super.attachView(view, savedState)
        trackingOrderFinishEntityHolder.finishFlow()
            .onEach { orderFinishEntity ->
                orderFinishEntity?.let { view.setTitle(buildTitle(it) ?: return@onEach) }
            }
            .launchIn(this)
    }

    private fun buildTitle(orderFinishEntity: OrderFinishEntity): String {
        val order = orderInteractor.getCurrentOrder()
        // The receipt title needs both a card payment on the current order and a paid entity; a
        // null order or a null payment counts as not card.
        val showReceipt = order?.payment.isCardPayment() && orderFinishEntity.isPaid
        // The first match wins. A completed entity that is paid by card gets the receipt title. A
        // paid entity that is not completed gets the paid cancellation title, whatever the payment
        // type.
        val resultTitleId = when {
            orderFinishEntity.isCompleted && showReceipt ->
                R.string.core_rating_finish_completed_with_cash_payed_title
            orderFinishEntity.isCompleted -> R.string.core_rating_finish_completed_title
            orderFinishEntity.isPaid -> R.string.core_rating_finish_canceled_with_cash_payed_title
            else -> R.string.core_rating_finish_canceled_title
        }
        return resourceUtils.getString(resultTitleId)
    }


}
