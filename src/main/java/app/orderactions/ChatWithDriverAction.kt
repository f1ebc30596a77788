/*
 * Forwards to a private DriverChatAction only when the clicked view id is the chat-with-driver
 * button. Clicks on any other view are ignored.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import com.zennomex.R
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class ChatWithDriverAction : OrderActionHandler {
    private val driverChatAction = DriverChatAction()
    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        if (viewId == R.id.bs_action_button_chat_with_driver) {
            driverChatAction.handle(fragment, listItem, order, viewType, viewId)
        }
    }
}
