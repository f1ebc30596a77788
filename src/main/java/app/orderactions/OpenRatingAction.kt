package app.orderactions

import androidx.fragment.app.Fragment
import app.delivery.MainBottomSheetController
import app.featureflags.FeatureToggle
import app.orders2.OrderEvent
import app.rating.result.OrderFinishRepository
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import list.ListItem
import rating.state.Orientation
import tgf.core.order.domain.entity.TGFOrder

class OpenRatingAction(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val ratingFeatureToggle: FeatureToggle,
    private val bottomSheetController: MainBottomSheetController,
) :
    OrderActionHandler {

    /**
     * Reads the current value of finishFlow once. If it is null at that moment, no rating is
     * shown.
     */
    override fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        val orderFinish = trackingOrderFinishEntityHolder.finishFlow.value
        if (orderFinish != null) {
            showRating(order, orderFinish)
        }

    }

    private fun showRating(currentOrder: TGFOrder?, orderFinishEntity: OrderFinishEntity) {
        // Both an order and a finish entity are required before the rating sheet opens.
        currentOrder ?: return
        // The feature toggle selects the layout: HORIZONTAL when enabled, VERTICAL otherwise.
        val orientation =
            if (ratingFeatureToggle.isEnabled()) Orientation.HORIZONTAL else Orientation.VERTICAL
        // Opens with no preselected rating (0) and without tips, and the user can close it.
        bottomSheetController.showRating(
            RatingArgs(
                orderId = currentOrder.orderId,
                cityTag = currentOrder.orderNumber,
                openedFrom = OrderEvent.ACTIVE_ORDER,
                comment = null,
                showDialog = true, orientation = orientation,
                orderFinishEntity = orderFinishEntity,
                tipsArgs = null,
                isTipsOnly = false,
                initialRating = 0,
                fromPush = false,
                canBeClosed = true
            )
        )
    }
}
