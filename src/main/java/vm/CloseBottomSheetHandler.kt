/*
 * Ignores its arguments and has the injected bottom sheet controller show the accelerator dialog
 * on every call.
 */
package vm

import androidx.fragment.app.Fragment
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class CloseBottomSheetHandler(
    private val bottomSheetController: MainBottomSheetManager
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        bottomSheetController.showAcceleratorDialog()
    }
}
