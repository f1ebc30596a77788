/*
 * Picks the rating screen title from the order-finish state and pushes it to the attached title
 * view. On attach, the presenter collects the finish repository's flow in its own coroutine scope
 * and ignores null emissions. For each entity, it resolves a string resource from three inputs:
 * the rating flag, the tracking-tips flag, and whether the current order's payment counts as a
 * card payment.
 */
package app.services.factory

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.order.domain.OrderRepository as OrderService
import app.rating.payment.isCardPayment
import app.rating.result.OrderFinishRepository
import app.res.ResourceIdsExtra
import app.ui.item.TitleView
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class TrackingOrderRatingTitlePresenter(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val orderInteractor: OrderService,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TitleView>(), app.rating.quavevio.TrackingOrderRatingTitlePresenter {

    private fun resolveTitle(orderFinishEntity: OrderFinishEntity): String {
        val order = orderInteractor.currentOrder
        // Tracking applies only when the payment is a card payment and tracking tips are enabled.
        // With no current order, a null payment reaches isCardPayment.
        val isNeedTracking = order?.payment.isCardPayment() && orderFinishEntity.trackingTipsEnabled
        // The first matching branch wins. For example, rating off with tips on gives the
        // tracking-tips title whatever the payment is, and both flags off fall through to the
        // points title.
        val titleRes = when {
            orderFinishEntity.ratingEnabled && isNeedTracking -> ResourceIdsExtra.nb_rating_main_title_with_tracking_km
            orderFinishEntity.ratingEnabled -> ResourceIdsExtra.nb_rating_main_title_km
            orderFinishEntity.trackingTipsEnabled -> ResourceIdsExtra.nb_tracking_tips_title_km
            else -> ResourceIdsExtra.nb_rating_points_main_title_km
        }
        return resourceUtils.getString(titleRes)
    }

    override fun attachView(view: TitleView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        // Each attachView call starts a new collector launched in the presenter's scope.
        trackingOrderFinishEntityHolder.finishFlow()
            .onEach {
                if (it != null) {
                    view.setTitle(resolveTitle(it))
                }
            }.launchIn(this)
    }
}
