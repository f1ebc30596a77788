/*
 * Shows an incoming FAQ message. The FAQ layout is inflated into the base holder's container once,
 * at construction, and each bind passes the message data to FaqMessageHolder.
 */
package app.chat.holder

import android.view.View
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import app.ui.util.inflateViewAttached
import chat.messages.FaqMessageHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

class FaqMessageViewHolder(messageBaseView: View, picasso: Picasso) : MessageViewHolder(messageBaseView, picasso) {

    private val faqContent: FaqMessageHolder

    init {
        // Runs after the base constructor, so messageContainer is already looked up. Inflating
        // here instead of in bind gives each recycled holder a single content view.
        val view = messageContainer.inflateViewAttached(
            R.layout.item_chat_faq_message,
            attachToRoot = true
        )
        faqContent = FaqMessageHolder(view)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws ClassCastException unless only Faq data is routed to this holder.
        faqContent.bind(message.data as MessageData.Faq)
    }
}
