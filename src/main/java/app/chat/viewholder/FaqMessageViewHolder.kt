package app.chat.viewholder

import android.view.View
import app.core.view.inflateLayoutAttached
import app.viewholders.FaqMessageHolder
import com.zennomex.R
import com.zennomex.presentation.chat.ChatMessageViewModel.Data
import com.zennomex.presentation.chat.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class FaqMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
) : BaseMessageViewHolder(messageBaseView, picasso) {

    private val faqHolder: FaqMessageHolder

    init {
        // This is inflated once when the holder is created, then reused across binds.
        val faqView = contentContainer.inflateLayoutAttached(R.layout.item_chat_faq_message, attach = true)
        faqHolder = FaqMessageHolder(faqView)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws ClassCastException unless data is Data.Faq, so only Faq messages may
        // reach this holder.
        faqHolder.bind(message.data as Data.Faq)
    }
}
