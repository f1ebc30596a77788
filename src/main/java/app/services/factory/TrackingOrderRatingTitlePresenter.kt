package app.services.factory

import android.os.Bundle
import app.core3.ResourceProvider
import app.factory.core.OrderFinishRepository
import app.informationscreen.di.OrderService
import app.payment.isCardPayment
import app.res.ResourceIdsExtra
import app.resids.BasePresenter
import app.title.TitleView
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import flows.bind
import flows.onEach

internal class TrackingOrderRatingTitlePresenter(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val orderInteractor: OrderService,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TitleView>(), RatingTitleView {

    private fun resolveTitle(orderFinishEntity: OrderFinishEntity): String {
        val order = orderInteractor.order
        // Tip tracking applies only to card payments; a missing order or payment counts as not
        // card.
        val isNeedTracking = order?.payment.isCardPayment() && orderFinishEntity.isTrackingTipsEnabled
        // Rating takes precedence over tracking tips; with both flags off, the points title is
        // used.
        val titleRes = when {
            orderFinishEntity.isRatingEnabled && isNeedTracking -> ResourceIdsExtra.nb_rating_main_title_with_tracking_km
            orderFinishEntity.isRatingEnabled -> ResourceIdsExtra.nb_rating_main_title_km
            orderFinishEntity.isTrackingTipsEnabled -> ResourceIdsExtra.nb_tracking_tips_title_km
            else -> ResourceIdsExtra.nb_rating_points_main_title_km
        }
        return resourceUtils.getString(titleRes)
    }

    override fun attachView(view: TitleView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        // The subscription is bound to this presenter, so it ends when the presenter's lifetime
        // does.
        trackingOrderFinishEntityHolder.finishState
            .onEach {
                // A null finish state leaves the current title unchanged rather than clearing it.
                if (it != null) {
                    view.setTitle(resolveTitle(it))
                }
            }.bind(this)
    }
}
