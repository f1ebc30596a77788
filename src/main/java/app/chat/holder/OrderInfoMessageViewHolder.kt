/*
 * Shows a short order summary for an incoming message. Before inflating the order layout, the
 * container gets a match-constraint width inside its parent ConstraintLayout. Each bind then
 * passes the Order data to OrderShortInfoHolder.
 */
package app.chat.holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import app.ui.util.inflateViewAttached
import app.ui.util.setMatchConstraintWidth
import chat.messages.OrderShortInfoHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

class OrderInfoMessageViewHolder(messageBaseView: View, picasso: Picasso) : MessageViewHolder(messageBaseView, picasso) {

    private val orderInfoContent: OrderShortInfoHolder

    init {
        // The cast requires the container's parent to be a ConstraintLayout. Any other parent
        // throws when the holder is constructed.
        messageContainer.setMatchConstraintWidth(messageContainer.parent as ConstraintLayout)
        val view = messageContainer.inflateViewAttached(
            R.layout.item_chat_order_info_short,
            attachToRoot = true
        )
        orderInfoContent = OrderShortInfoHolder(view)
    }

    override fun bindContent(message: IncomingMessage) {
        // Throws ClassCastException for any data other than Order.
        orderInfoContent.bind(message.data as MessageData.Order)
    }
}
