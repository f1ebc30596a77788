/*
 * Binds a plain-text outgoing message. The constructor inflates the text layout into the shared
 * container and leaves the container's background as the layout provides it. On each bind, the
 * text is set first. Its color then follows the delivery status: white when SENT, and the theme
 * accent color while loading or failed.
 */
package chat.message

import android.view.View
import app.chat.list.ChatMessageViewModel
import app.chat.list.ChatMessageViewModel.DeliveryStatus
import app.chat.list.ChatMessageViewModel.OutgoingMessage
import com.zennomex.R
import app.core.resources.ResourceProvider
import app.ui.theme.ThemeAttrs
import app.viewholders.MessageTextHolder as TextMessageHolder
import app.core.view.inflateLayoutAttached
import app.core.view.requireThemeContext

internal class TextMessageViewHolder(
    messageBaseView: View,
    resourceUtils: ResourceProvider
) : ChatMessageViewHolder(messageBaseView, resourceUtils) {

    /**
     * This is lazy, so the color is read on the first bind rather than during construction.
     */
    private val whiteColor: Int by lazy {
        resourceUtils.getColor(R.color.white)
    }

    private val textColor: Int by lazy {
        ThemeAttrs.getAccentThemeAttr(messageBaseView.requireThemeContext())
    }

    private val textMessageView: TextMessageHolder

    init {
        // Unlike the file, image and order holders, this constructor never touches the container's
        // background.
        val view = getContentContainer().inflateLayoutAttached(R.layout.item_chat_outgoing_text_message_data, true)

        textMessageView = TextMessageHolder(view)
    }

    override fun bindContent(message: OutgoingMessage) {
        // The content must be TextContent. Any other type throws ClassCastException before
        // anything is drawn.
        val dataContent = message.content as ChatMessageViewModel.Data.TextContent

        textMessageView.bind(dataContent)


        // Because every bind sets the color explicitly, a recycled holder never keeps the color
        // from a previous status.
        when (message.status) {
            DeliveryStatus.SENT -> {
                textMessageView.setTextColor(whiteColor)
            }
            DeliveryStatus.NOT_SENT, DeliveryStatus.LOADING -> {
                textMessageView.setTextColor(textColor)
            }
        }
    }
}
