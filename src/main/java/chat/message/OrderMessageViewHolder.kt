/*
 * Binds an order-summary message. The constructor sets an outlined bubble background, stretches
 * the container to the constraint width of its parent, and inflates the short order layout that
 * HistoryOrderHolder fills on each bind.
 */
package chat.message

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.list.ChatMessageViewModel
import app.chat.list.ChatMessageViewModel.OutgoingMessage
import com.zennomex.R
import app.core.resources.ResourceProvider
import app.viewholders.HistoryOrderHolder
import app.core.view.inflateLayoutAttached
import app.core.view.matchConstraintWidth

internal class OrderMessageViewHolder(
    messageBaseView: View,
    resourceUtils: ResourceProvider
) : ChatMessageViewHolder(messageBaseView, resourceUtils) {

    private val orderInfoView: HistoryOrderHolder

    init {
        getContentContainer().background = resourceUtils.getDrawable(R.drawable.bg_chat_outgoing_message_outlined)
        // The cast requires the container's parent to be a ConstraintLayout. Any other parent
        // throws during construction.
        getContentContainer().matchConstraintWidth(getContentContainer().parent as ConstraintLayout)

        val view = getContentContainer().inflateLayoutAttached(R.layout.item_chat_order_info_short, true)
        orderInfoView = HistoryOrderHolder(view)
    }

    override fun bindContent(message: OutgoingMessage) {
        // Any content other than DocumentContent throws ClassCastException here.
        val dataContent = message.content as ChatMessageViewModel.Data.DocumentContent
        orderInfoView.bind(dataContent)
    }
}
