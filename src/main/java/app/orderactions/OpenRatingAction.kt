/*
 * Shows the rating bottom sheet for the current order only when a finished-order entity is already
 * available and the order is non-null, with the list orientation chosen by the rating feature
 * toggle.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.delivery.MainBottomSheetController
import app.features.FeatureFlags as FeatureToggle
import app.screen3.ScreenType
import app.rating.result.OrderFinishRepository
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import list.ListItem
import feature.rating.Orientation
import tgf.core.order.domain.entity.TGFOrder

class OpenRatingAction(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val ratingFeatureToggle: FeatureToggle,
    private val bottomSheetController: MainBottomSheetController,
) :
    OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // Reads only the current value, so if no finish data has arrived yet the action is ignored
        // rather than waiting for it.
        val orderFinish = trackingOrderFinishEntityHolder.finishFlow().value
        if (orderFinish != null) {
            showRating(order, orderFinish)
        }

    }

    private fun showRating(currentOrder: TGFOrder?, orderFinishEntity: OrderFinishEntity) {
        // A null order ends here without showing anything.
        currentOrder ?: return
        // With isRatingV2Enabled on, rating options are laid out horizontally; otherwise
        // vertically.
        val orientation =
            if (ratingFeatureToggle.isRatingV2Enabled) Orientation.HORIZONTAL else Orientation.VERTICAL
        // Opens with no preselected rating (the stored one is loaded) and without tips.
        bottomSheetController.showRatingDialog(
            RatingArgs(
                orderId = currentOrder.orderId,
                orderCityId = currentOrder.cityId,
                openFromType = ScreenType.ACTIVE_ORDER,
                title = null,
                isRatingBarVisible = true, listOrientation = orientation,
                orderFinishEntity = orderFinishEntity,
                preselectedRating = null,
                isTipsReasons = false,
                rateChange = true
            )
        )
    }
}
