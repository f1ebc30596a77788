/*
 * Row for FAQ messages: construction inflates the FAQ layout into the base container and wraps it
 * in a FaqMessageHolder, and each bind passes the message's content to that holder after the base
 * class has set the time and avatar.
 */
package app.chat.viewholder

import android.view.View
import app.core.view.inflateLayoutAttached
import app.viewholders.FaqMessageHolder
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class FaqMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
) : BaseMessageViewHolder(messageBaseView, picasso) {

    private val faqHolder: FaqMessageHolder

    init {
        val faqView = contentContainer.inflateLayoutAttached(R.layout.item_chat_faq_message, attachToRoot = true)
        faqHolder = FaqMessageHolder(faqView)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws ClassCastException unless content is Data.FaqContent, so only FAQ messages may
        // reach this holder.
        faqHolder.bind(message.content as Data.FaqContent)
    }
}
