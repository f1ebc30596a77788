/*
 * Opens the rating dialog in the bottom sheet for the current order, using the finish state held
 * by the repository. handle reads that state first and stops if it is null. openRatingScreen then
 * requires a non-null order and picks the card orientation from a feature flag before it builds
 * the arguments.
 */
package vm

import androidx.fragment.app.Fragment
import app.factory.core.OrderFinishRepository
import app.core3.FeatureFlags
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import feature.rating.Orientation
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import app.screen3.ScreenType
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class RatingOpenHandler(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val ratingFeatureToggle: FeatureFlags,
    private val bottomSheetController: MainBottomSheetManager
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        val orderFinishEntity = trackingOrderFinishEntityHolder.finishState.value
            ?: return
        openRatingScreen(order, orderFinishEntity)
    }

    private fun openRatingScreen(currentOrder: TGFOrder?, orderFinishEntity: OrderFinishEntity) {
        // A null order stops here, and no dialog is shown.
        val cityId = currentOrder?.cityId ?: return
        val orderId = currentOrder.orderId

        // For example, isRatingEnabled() returning true gives HORIZONTAL, and false gives
        // VERTICAL.
        val ratingType = if (ratingFeatureToggle.isRatingEnabled()) Orientation.HORIZONTAL else Orientation.VERTICAL

        // The source is fixed to the active order screen, the sheet opens expanded, no route type
        // is given, and the greet call button is enabled.
        bottomSheetController.showRatingDialog(
            RatingArgs(
                orderId = orderId,
                cityId = cityId,
                from = ScreenType.ACTIVE_ORDER,
                viewRouteType = null,
                shouldBeExpanded = true,
                ratingInfoCardOrientation = ratingType,
                orderFinishData = orderFinishEntity,
                enableGreetCallButton = true
            )
        )
    }
}
