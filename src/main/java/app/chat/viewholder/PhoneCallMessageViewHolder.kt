package app.chat.viewholder

import android.view.View
import app.chat.holder.CallPhoneHolder
import app.core.view.inflateLayoutAttached
import com.zennomex.R
import com.zennomex.presentation.chat.ChatMessageViewModel.Data
import com.zennomex.presentation.chat.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class PhoneCallMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
): BaseMessageViewHolder(messageBaseView, picasso) {

    private val phoneCallHolder: CallPhoneHolder

    init {
        // This is inflated once per holder and reused on every bind.
        val phoneCallView = contentContainer.inflateLayoutAttached(R.layout.item_chat_call_phone, attach = true)
        phoneCallHolder = CallPhoneHolder(phoneCallView)
    }

    override fun bindContent(message: IncomingMessage) {
        // The cast throws ClassCastException unless data is Data.PhoneCall.
        phoneCallHolder.bind(message.data as Data.PhoneCall)
    }
}
