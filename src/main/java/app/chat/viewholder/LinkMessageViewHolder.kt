/*
 * Row that inflates the receipt layout into the base container at construction and, on each bind,
 * passes the message's content to a ReceiptMessageHolder after the base class has set the time and
 * avatar.
 */
package app.chat.viewholder

import android.view.View
import app.core.view.inflateLayoutAttached
import app.viewholders.ReceiptMessageHolder
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class LinkMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
) : BaseMessageViewHolder(messageBaseView, picasso) {

    private val linkHolder: ReceiptMessageHolder

    init {
        val linkView = contentContainer.inflateLayoutAttached(R.layout.item_chat_receipt_message, attachToRoot = true)
        linkHolder = ReceiptMessageHolder(linkView)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws ClassCastException unless content is Data.ReceiptContent.
        linkHolder.bind(message.content as Data.ReceiptContent)
    }
}
