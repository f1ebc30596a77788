/*
 * Shows an incoming Link message. The receipt message layout is inflated into the base container
 * once, and each bind passes the Link data to ReceiptMessageHolder.
 */
package app.chat.holder

import android.view.View
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import app.ui.util.inflateViewAttached
import chat.messages.ReceiptMessageHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

class LinkMessageViewHolder(messageBaseView: View, picasso: Picasso) : MessageViewHolder(messageBaseView, picasso) {

    private val linkContent: ReceiptMessageHolder

    init {
        val view = messageContainer.inflateViewAttached(
            R.layout.item_chat_receipt_message,
            attachToRoot = true
        )
        linkContent = ReceiptMessageHolder(view)
    }

    override fun bindContent(message: IncomingMessage) {
        // Throws ClassCastException for any data other than Link, so the adapter must send only
        // link messages here.
        linkContent.bind(message.data as MessageData.Link)
    }
}
