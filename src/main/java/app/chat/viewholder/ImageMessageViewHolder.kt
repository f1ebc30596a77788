package app.chat.viewholder

import android.view.View
import com.zennomex.presentation.chat.ChatMessageViewModel.Data
import com.zennomex.presentation.chat.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso

class ImageMessageViewHolder(messageBaseView: View,
                             picasso: Picasso, onImageClick: (String) -> Unit) : BaseImageViewHolder(messageBaseView, picasso, onImageClick) {

    override fun bindContent(message: IncomingMessage) {
        // Only image and video data are bound. Any other data type leaves imageHolder untouched.
        if (message.data is Data.ImageContent) {
            imageHolder.bindImage(message.data as Data.ImageContent, message.id)
        } else if (message.data is Data.VideoContent) {
            // Video content goes through bindBitmap rather than bindImage.
            imageHolder.bindBitmap(message.data as Data.VideoContent, message.id)
        }
    }
}
