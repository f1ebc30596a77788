/*
 * Row for phone call messages: construction inflates the call layout into the base container and
 * wraps it in a CallPhoneHolder, and each bind hands that holder the message content after the
 * base class has set the time and avatar.
 */
package app.chat.viewholder

import android.view.View
import app.chat.holder.CallPhoneHolder
import app.core.view.inflateLayoutAttached
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class PhoneCallMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
): BaseMessageViewHolder(messageBaseView, picasso) {

    private val phoneCallHolder: CallPhoneHolder

    init {
        val phoneCallView = contentContainer.inflateLayoutAttached(R.layout.item_chat_call_phone, attachToRoot = true)
        phoneCallHolder = CallPhoneHolder(phoneCallView)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws ClassCastException unless content is Data.PhoneCallContent.
        phoneCallHolder.bind(message.content as Data.PhoneCallContent)
    }
}
