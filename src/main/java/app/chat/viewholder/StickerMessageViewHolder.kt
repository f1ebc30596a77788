/*
 * Row that shows a sticker through the shared image holder, with a click callback that does
 * nothing.
 */
package app.chat.viewholder

import android.view.View
import app.core.resources.getDimensionPixelSize3
import com.zennomex.R
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class StickerMessageViewHolder(messageBaseView: View,
                               picasso: Picasso) : BaseImageViewHolder(messageBaseView, picasso, {}) {

    override fun bindContent(message: IncomingMessage) {
        // The sticker URL is wrapped in ImageContent so the normal image path draws it, square at
        // this dimension, with no background.
        val res = contentContainer.context.getDimensionPixelSize3(R.dimen.incoming_message_sticker_size)
        imageHolder.setBackground(null)
        imageHolder.setSize(res, res)
        imageHolder.bindImage(Data.ImageContent((message.content as Data.StickerContent).imageUrl), message.id)
    }
}
