/*
 * Shows a non-cancellable info dialog about an address change, sliding in from the bottom,
 * whenever this action is handled. It ignores the order, list item and view arguments.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.analytics.AppEventTracker
import com.zennomex.R
import dialog.InfoDialogFragment
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class AddressChangeDialogAction(private val analytics: AppEventTracker) : OrderActionHandler {
    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        val context = fragment.requireContext()
        // Back presses and outside touches are disabled, so only the cancel or confirm button can
        // close the dialog.
        val dialog = InfoDialogFragment.Builder()
                .setTitle(context.getString(R.string.alerts_address_change_title))
                .setDescription(context.getString(R.string.alerts_address_change_subtitle))
                .setNegativeButtonText(context.getString(R.string.common_cancel))
                .setPositiveButtonText(context.getString(R.string.common_good))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogBottomSlideAnimationStyle)
                .build()
        // The dialog is added to the fragment's child fragment manager under a fixed tag, which
        // ties it to that fragment's lifecycle.
        dialog.showSafely(fragment.childFragmentManager, TAG_ORDER_PRICE_WILL_CHANGE_DIALOG)
    }

    companion object {
        private const val TAG_ORDER_PRICE_WILL_CHANGE_DIALOG = "tag_order_price_will_change_dialog"
    }
}
