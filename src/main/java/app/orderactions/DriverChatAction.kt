/*
 * Opens the driver chat screen for an order, passing the order's city id, the order id and the
 * driver's id. The new screen slides in from the bottom.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class DriverChatAction : OrderActionHandler {
    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        val driver = order?.driver
        // Both the order and its driver are required; if either is null no chat opens.
        if (order != null && driver != null) {
            val context = fragment.requireContext()
            val intent = GarlaLiaActivity.createIntent(
                            context,
                            order.cityId,
                            order.id,
                            driver.id
                    )
            fragment.startActivity(intent)
            // This call must come right after startActivity, because the pending transition
            // applies to the launch just requested. It replaces the default animation with a
            // slide-in from the bottom.
            fragment.requireActivity().overridePendingTransition(
                    R.anim.slide_enter_from_bottom, 
                    R.anim.slide_exit_to_bottom
            )
        }
    }
}
