/*
 * Shows an incoming text message. The text layout is inflated into the base container once. Each
 * bind sets the author line from the sender name and passes the Text data to MessageTextHolder.
 */
package app.chat.holder

import android.view.View
import android.widget.TextView
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import app.ui.util.inflateViewAttached
import chat.messages.MessageTextHolder
import com.zennomex.R
import com.squareup.picasso.Picasso
import views.setTextOrHide

class TextMessageViewHolder(messageBaseView: View, picasso: Picasso) : MessageViewHolder(messageBaseView, picasso) {

    private val textContent: MessageTextHolder
    private val authorView: TextView

    init {
        val view = messageContainer.inflateViewAttached(
            R.layout.item_chat_incoming_text_message_data,
            attachToRoot = true
        )
        textContent = MessageTextHolder(view)
        // The author view is part of the inflated layout, so it is looked up from that view after
        // inflation.
        authorView = view.findViewById(R.id.message_author)
    }

    override fun bindContent(message: IncomingMessage) {
        authorView.setTextOrHide(message.senderName)
        // Throws ClassCastException for any data other than Text.
        textContent.bind(message.data as MessageData.Text)
    }
}
