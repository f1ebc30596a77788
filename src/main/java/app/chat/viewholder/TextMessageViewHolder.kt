/*
 * Row for text messages: construction inflates the text layout into the base container, keeps a
 * MessageTextHolder for it and finds the author label inside that layout; each bind sets the
 * author name and then the text.
 */
package app.chat.viewholder

import android.view.View
import android.widget.TextView
import app.core.view.inflateLayoutAttached
import app.viewholders.MessageTextHolder
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso
import views.setTextOrHide

class TextMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
) : BaseMessageViewHolder(messageBaseView, picasso) {

    private val textHolder: MessageTextHolder
    private val authorView: TextView

    init {
        val textView = contentContainer.inflateLayoutAttached(R.layout.item_chat_incoming_text_message_data, attachToRoot = true)
        textHolder = MessageTextHolder(textView)
        // The author label is looked up inside the inflated text layout, so that layout must
        // contain message_author.
        authorView = textView.findViewById(R.id.message_author)
    }

    override fun bindContent(message: IncomingMessage) {
        authorView.setTextOrHide(message.authorName)
        // The cast throws ClassCastException unless content is Data.TextContent.
        textHolder.bind(message.content as Data.TextContent)
    }
}
