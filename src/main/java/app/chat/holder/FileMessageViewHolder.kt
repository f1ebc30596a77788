/*
 * Shows an incoming file message. The file layout is inflated into the base container once. On
 * each bind, FileMessageHolder gets the File data and its icon is tinted with a color taken from
 * the theme.
 */
package app.chat.holder

import android.view.View
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import app.ui.theme.resolveAttributeData as resolveAttr
import app.ui.util.inflateViewAttached
import chat.messages.FileMessageHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

class FileMessageViewHolder(messageBaseView: View, picasso: Picasso) : MessageViewHolder(messageBaseView, picasso) {

    private val fileContent: FileMessageHolder

    /**
     * The theme attribute is resolved on the first bind only, and the result is reused for every
     * later bind of this holder.
     */
    private val iconColor = lazy { messageBaseView.resolveIconColor() }

    init {
        val view = messageContainer.inflateViewAttached(
            R.layout.item_chat_file_message,
            attachToRoot = true
        )
        fileContent = FileMessageHolder(view)
    }

    override fun bindContent(message: IncomingMessage) {
        fileContent.apply {
            // The cast fails for any data other than File, so this holder must only receive file
            // messages.
            bind(message.data as MessageData.File)
            // Applied on every bind, after the content, using the cached color.
            setIconColor(iconColor.value)
        }
    }

    private fun View.resolveIconColor(): Int = context.resolveAttr(R.attr.cm_icons_secondary_clean)
}
