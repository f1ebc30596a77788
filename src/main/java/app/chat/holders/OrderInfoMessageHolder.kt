/*
 * Shows a short order summary as an outgoing message, on an outlined bubble stretched to match
 * constraint width in its parent. The init block casts the container's parent to ConstraintLayout,
 * so the row layout must nest the container there. bindContent casts the data to Order.
 */
package app.chat.holders

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import chat.messages.OrderShortInfoHolder
import app.chat2.ChatItem
import app.core3.ResourceProvider
import app.ui.util.inflateViewAttached
import app.ui.util.setMatchConstraintWidth
import com.zennomex.R

class OrderInfoMessageHolder(messageBaseView: View, resourceUtils: ResourceProvider) :
    BaseMessageHolder(messageBaseView, resourceUtils) {

    private val orderInfoView: OrderShortInfoHolder

    init {
        getDataContainer.background = resourceUtils.getDrawable(R.drawable.bg_chat_outgoing_message_outlined)
        getDataContainer.setMatchConstraintWidth(getDataContainer.parent as ConstraintLayout)
        val container = getDataContainer.inflateViewAttached(R.layout.item_chat_order_info_short, true)
        orderInfoView = OrderShortInfoHolder(container)
    }

    override fun bindContent(message: ChatItem.Outgoing) {
        orderInfoView.bind(message.data as ChatItem.MessageData.Order)
    }
}
