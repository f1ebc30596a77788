/*
 * Asks the user to confirm blocking an order's driver by showing a non-cancellable info dialog
 * with cancel and block buttons. It does this only when the order and its driver are both present.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import com.zennomex.R
import dialog.InfoDialogFragment
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class BlockDriverAction : OrderActionHandler {

    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        // Needs both an order and a non-null driver; otherwise the click does nothing.
        val driver = order?.driver
        if (order != null && driver != null) {
            val context = fragment.requireContext()
            // Back presses and outside touches cannot close this dialog. It uses a fade animation
            // rather than the bottom slide used by the address-change dialog.
            val dialog = InfoDialogFragment.Builder()
                    .setTitle(context.getString(R.string.alerts_block_driver_title))
                    .setDescription(context.getString(R.string.alerts_block_driver_subtitle))
                    .setNegativeButtonText(context.getString(R.string.common_cancel))
                    .setPositiveButtonText(context.getString(R.string.actions_block))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            // The dialog is added to the fragment's child fragment manager under its own tag, so
            // it belongs to that fragment's lifecycle.
            dialog.showSafely(fragment.childFragmentManager, TAG_BLOCK_DRIVER_DIALOG)
        }
    }

    companion object {
        private const val TAG_BLOCK_DRIVER_DIALOG = "tag_block_driver_dialog"
    }
}
