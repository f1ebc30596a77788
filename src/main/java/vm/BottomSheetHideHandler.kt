/*
 * Ignores every argument and asks the injected bottom sheet controller to show its entrance
 * dialog, whatever view or order triggered the action.
 */
package vm

import androidx.fragment.app.Fragment
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class BottomSheetHideHandler(
    private val bottomSheetController: MainBottomSheetManager
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        bottomSheetController.showEntranceDialog()
    }


}
