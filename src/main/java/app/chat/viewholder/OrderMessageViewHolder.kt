/*
 * Row for order summaries: construction applies matchConstraintWidth to the content container
 * against its parent, inflates the short order layout into it and wraps that in a
 * HistoryOrderHolder, which each bind fills.
 */
package app.chat.viewholder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.view.inflateLayoutAttached
import app.core.view.matchConstraintWidth
import app.viewholders.HistoryOrderHolder
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class OrderMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
) : BaseMessageViewHolder(messageBaseView, picasso) {

    private val orderHolder: HistoryOrderHolder

    init {
        // The parent must be a ConstraintLayout or this cast throws; doing it once here keeps the
        // width setting for every later bind.
        contentContainer.matchConstraintWidth(contentContainer.parent as ConstraintLayout)

        val orderView = contentContainer.inflateLayoutAttached(R.layout.item_chat_order_info_short, attachToRoot = true)
        orderHolder = HistoryOrderHolder(orderView)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws unless content is Data.DocumentContent.
        orderHolder.bind(message.content as Data.DocumentContent)
    }
}
