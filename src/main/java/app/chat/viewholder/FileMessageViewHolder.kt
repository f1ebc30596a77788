/*
 * Row for file messages: construction inflates the file layout into the base container and wraps
 * it in a FileMessageHolder, and each bind passes the content to it and then applies a themed icon
 * color.
 */
package app.chat.viewholder

import android.view.View
import app.core.view.inflateLayoutAttached
import app.ui.theme.getThemeAttrForContext
import app.viewholders.FileMessageHolder
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class FileMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso
) : BaseMessageViewHolder(messageBaseView, picasso) {

    private val fileHolder: FileMessageHolder

    /**
     * Resolved from the theme on the first bind and cached for the holder's life, so the attribute
     * lookup runs once per holder.
     */
    private val iconColor: Int by lazy { resolveIconColor(messageBaseView) }

    private fun resolveIconColor(view: View): Int {
        return getThemeAttrForContext(view.context, R.attr.cm_icons_secondary_clean)
    }

    init {
        val fileView = contentContainer.inflateLayoutAttached(R.layout.item_chat_file_message, attachToRoot = true)
        fileHolder = FileMessageHolder(fileView)
    }

    override fun bindContent(message: IncomingMessage) {
        fileHolder.bind(message.content as Data.LocationContent)
        // This is applied after bind on every call, so the themed color wins over whatever bind
        // sets. The cast requires Data.LocationContent.
        fileHolder.setIconColor(iconColor)
    }
}
