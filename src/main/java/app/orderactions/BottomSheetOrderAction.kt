/*
 * Order action handler constructed with a bottom sheet controller and an event tracker; its handle
 * method returns without acting on any argument.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.analytics.AppEventTracker
import app.delivery.MainBottomSheetController
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class BottomSheetOrderAction(
    private val bottomSheetController: MainBottomSheetController,
    private val analytics: AppEventTracker,
) : OrderActionHandler {
    override fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int) {
    }
}
