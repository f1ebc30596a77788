/*
 * Shows a confirmation dialog about blocking the order's driver. The dialog is built from string
 * resources and attached to the fragment's child fragment manager. Nothing is shown when the order
 * or its driver is null.
 */
package vm

import androidx.fragment.app.Fragment
import com.zennomex.R
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem
import dialog.InfoDialogFragment

class BlockDriverDialogHandler : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // The driver is only checked for presence here. A null order or a null driver ends the
        // call.
        order?.driver ?: return
        fragment.apply {
            val context = requireContext()
            val yesButtonText = context.getString(R.string.actions_block)
            InfoDialogFragment.Builder()
                .setTitle(context.getString(R.string.alerts_block_driver_title))
                .setDescription(context.getString(R.string.alerts_block_driver_subtitle))
                .setNegativeButtonText(context.getString(R.string.common_cancel))
                .setPositiveButtonText(yesButtonText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
                .showSafely(childFragmentManager, "tag_block_driver_dialog")
        }
    }

}
