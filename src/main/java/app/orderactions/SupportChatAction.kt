/*
 * Opens the support chat screen for a non-null order, passing its city id, its order id and the
 * order-tracking source. A null order makes the action do nothing.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class SupportChatAction : OrderActionHandler {

    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        if (order != null) {
            val context = fragment.requireContext()
            fragment.startActivity(
                    SupportChatActivity.createIntent(
                            context,
                            order.cityId,
                            order.id,
                            SupportScreenNewArgs.Source2.ORDER_TRACKING
                    )
            )
            // This must follow startActivity, since the pending transition applies to the launch
            // just requested. The screen slides in from the bottom.
            fragment.requireActivity().overridePendingTransition(
                    R.anim.slide_enter_from_bottom, R.anim.slide_exit_to_bottom
            )
        }
    }
}
