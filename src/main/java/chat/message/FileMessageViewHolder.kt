/*
 * Binds a file-style message body inside the shared outgoing bubble. The constructor gives the
 * container the outgoing bubble background and inflates the file layout into it. On each bind, the
 * text and icon colors follow the delivery status: white once the message is SENT, and the theme
 * accent color while it is loading or failed. The progress color is always white.
 */
package chat.message

import android.view.View
import app.chat.list.ChatMessageViewModel
import app.chat.list.ChatMessageViewModel.DeliveryStatus
import app.chat.list.ChatMessageViewModel.OutgoingMessage
import com.zennomex.R
import app.core.resources.ResourceProvider
import app.ui.theme.ThemeAttrs
import app.viewholders.FileMessageHolder
import app.core.view.inflateLayoutAttached
import app.core.view.requireThemeContext

internal class FileMessageViewHolder(
    messageBaseView: View,
    resourceUtils: ResourceProvider
) : ChatMessageViewHolder(messageBaseView, resourceUtils) {

    /**
     * Resolved on first use and then reused for every later bind of this holder.
     */
    private val whiteColor: Int by lazy {
        resourceUtils.getColor(R.color.white)
    }

    /**
     * This reads the accent from the view's theme context, so it follows the active theme rather
     * than a fixed color resource.
     */
    private val textColor: Int by lazy {
        ThemeAttrs.getAccentThemeAttr(messageBaseView.requireThemeContext())
    }

    private val fileMessageView: FileMessageHolder

    init {
        getContentContainer().setBackgroundResource(R.drawable.bg_chat_outgoing_message)

        val view = getContentContainer().inflateLayoutAttached(R.layout.item_chat_file_message, true)
        fileMessageView = FileMessageHolder(view)
    }

    override fun bindContent(message: OutgoingMessage) {
        // The cast throws ClassCastException for any other content type, so only messages carrying
        // this content may be routed to this holder.
        val dataContent = message.content as ChatMessageViewModel.Data.LocationContent

        fileMessageView.bind(dataContent)

        when (message.status) {
            DeliveryStatus.SENT -> {
                fileMessageView.apply {
                    setTextColor(whiteColor)
                    setIconColor(whiteColor)
                }
            }
            // Unsent and in-progress messages share the accent color, which sets them apart from
            // delivered ones.
            DeliveryStatus.NOT_SENT, DeliveryStatus.LOADING -> {
                fileMessageView.apply {
                    setTextColor(textColor)
                    setIconColor(textColor)
                }
            }
        }
        fileMessageView.setProgressColor(whiteColor)
    }
}
