/*
 * Shows an information dialog about an address change, with cancel and confirm buttons. The dialog
 * uses a bottom-slide animation style and is attached to the fragment's child fragment manager. It
 * works without the order argument.
 */
package vm

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import com.zennomex.R
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem
import dialog.InfoDialogFragment

class OrderPriceChangeDialogHandler(
    private val analytics: AnalyticsEvents
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        fragment.apply {
            // requireContext throws if the fragment is not attached, because there is no null
            // guard before the dialog is built.
            val context = requireContext()
            val positiveButtonText = context.getString(R.string.common_good)
            InfoDialogFragment.Builder()
                .setTitle(context.getString(R.string.alerts_address_change_title))
                .setDescription(context.getString(R.string.alerts_address_change_subtitle))
                .setNegativeButtonText(context.getString(R.string.common_cancel))
                .setPositiveButtonText(positiveButtonText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogBottomSlideAnimationStyle)
                .build()
                .showSafely(childFragmentManager, "tag_order_price_will_change_dialog")
        }
    }
}
