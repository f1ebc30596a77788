/*
 * On every handle call, delegates to the main bottom-sheet controller to show its entrance dialog,
 * ignoring all the arguments it receives.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.delivery.MainBottomSheetController
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class ShowBottomSheetAction(private val bottomSheetController: MainBottomSheetController) :
    OrderActionHandler {
    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        bottomSheetController.showEntranceDialog()
    }
}
