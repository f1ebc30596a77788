/*
 * Forwards an action to a DriverChatOpenHandler it owns, but only for the bottom sheet's
 * chat-with-driver button.
 */
package vm

import androidx.fragment.app.Fragment
import com.zennomex.R
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class ChatWithDriverHandler : OrderActionHandler {
    private val driverChatHandler = DriverChatOpenHandler()

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        when (viewId) {
            // Any other view id matches no branch, so nothing happens.
            R.id.bs_action_button_chat_with_driver -> driverChatHandler.handle(fragment, listItem, order, viewType, viewId)
        }
    }
}
