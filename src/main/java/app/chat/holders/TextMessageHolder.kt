/*
 * Shows an outgoing text message by inflating the text layout into the base holder's container and
 * wrapping it in MessageTextHolder. Unlike the file, image and order holders, it sets no container
 * background here. bindContent casts the data to Text, then colors it white when sent, and with
 * the theme's resolved text color while sending or after a failure.
 */
package app.chat.holders

import android.view.View
import chat.messages.MessageTextHolder
import app.chat2.ChatItem
import app.core3.ResourceProvider
import app.lazy.LazyFactory
import app.theme2.ThemeAttributes
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import com.zennomex.R

class TextMessageHolder(messageBaseView: View, resourceUtils: ResourceProvider) :
    BaseMessageHolder(messageBaseView, resourceUtils) {

    private val textView: MessageTextHolder
    private val whiteColor: Lazy<Int> = LazyFactory.create {
        resourceUtils.getColor(R.color.white)
    }
    private val themeColor: Lazy<Int> = LazyFactory.create {
        ThemeAttributes.resolveTextColor(messageBaseView.requireThemeContext())
    }

    init {
        val container = getDataContainer.inflateViewAttached(R.layout.item_chat_outgoing_text_message_data, true)
        textView = MessageTextHolder(container)
    }

    override fun bindContent(message: ChatItem.Outgoing) {
        textView.bind(message.data as ChatItem.MessageData.Text)
        when (message.status) {
            ChatItem.MessageStatus.SENT -> textView.setTextColor(whiteColor.value)
            ChatItem.MessageStatus.NOT_SENT, ChatItem.MessageStatus.LOADING -> textView.setTextColor(themeColor.value)
        }
    }
}
