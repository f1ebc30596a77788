/*
 * The handle body is empty. Any call returns without effect, whatever fragment, item, order or ids
 * it receives.
 */
package vm

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class NoActionHandler(
    private val bottomSheetController: MainBottomSheetManager,
    private val analytics: AnalyticsEvents
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {

    }
}
