/*
 * Shows incoming stickers in the image layout, with no background and at a fixed square size taken
 * from resources. Taps on a sticker go to a handler that does nothing.
 */
package app.chat.holder

import android.view.View
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.core3.getDimensionPixels as getDimenPx
import com.zennomex.R
import com.squareup.picasso.Picasso

class StickerMessageViewHolder(messageBaseView: View, picasso: Picasso) :
    ImageMessageViewHolder(messageBaseView, picasso, onImageClick = ::ignoreImageClick) {

    override fun bindContent(message: IncomingMessage) {
        // Read from resources on every bind. The same pixel value is used for both width and
        // height.
        val stickerSize = messageContainer.context.getDimenPx(R.dimen.incoming_message_sticker_size)
        imageContent.apply {
            setContainerBackground(null)
            setSize(stickerSize, stickerSize)
            message.data
        }
    }
}

// Taps on stickers are not handled
private fun ignoreImageClick(imageUrl: String) {
}
