/*
 * Shows an incoming phone call message. The call layout is inflated into the base container once,
 * and each bind passes the PhoneCall data to PhoneCallContentView.
 */
package app.chat.holder

import android.view.View
import chat.PhoneCallContentView
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import app.ui.util.inflateViewAttached
import com.zennomex.R
import com.squareup.picasso.Picasso

class PhoneCallMessageViewHolder(messageBaseView: View, picasso: Picasso) : MessageViewHolder(messageBaseView, picasso) {

    private val phoneCallContent: PhoneCallContentView

    init {
        val view = messageContainer.inflateViewAttached(
            R.layout.item_chat_call_phone,
            attachToRoot = true
        )
        phoneCallContent = PhoneCallContentView(view)
    }

    override fun bindContent(message: IncomingMessage) {
        // Throws ClassCastException for any data other than PhoneCall, so only call messages may
        // be routed here.
        phoneCallContent.bind(message.data as MessageData.PhoneCall)
    }
}
