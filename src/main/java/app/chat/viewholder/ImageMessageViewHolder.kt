/*
 * Row for image and video messages, bound through the image holder that BaseImageViewHolder sets
 * up.
 */
package app.chat.viewholder

import android.view.View
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class ImageMessageViewHolder(messageBaseView: View,
                             picasso: Picasso, onImageClick: (String) -> Unit) : BaseImageViewHolder(messageBaseView, picasso, onImageClick) {

    override fun bindContent(message: IncomingMessage) {
        // Images go to bindImage and videos to bindBitmap, both with the message id; other content
        // types make no call on the holder.
        if (message.content is Data.ImageContent) {
            imageHolder.bindImage(message.content as Data.ImageContent, message.id)
        } else if (message.content is Data.VideoContent) {
            imageHolder.bindBitmap(message.content as Data.VideoContent, message.id)
        }
    }
}
