/*
 * Binds incoming photos into the shared image holder. Image data is bound by URL and BitmapImage
 * data directly, and both pass the message id.
 */
package app.chat.holder

import android.view.View
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.chat2.ChatItem.MessageData
import com.squareup.picasso.Picasso

class PhotoMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso,
    onImageClick: (String) -> Unit
) : ImageMessageViewHolder(messageBaseView, picasso, onImageClick) {

    override fun bindContent(message: IncomingMessage) {
        // The is checks smart-cast the data, so no explicit cast is needed. Any other data type
        // binds nothing, and the image holder keeps whatever it showed before.
        if (message.data is MessageData.Image) {
            imageContent.bindUrl(
                data = message.data,
                messageId = message.id
            )
        } else if (message.data is MessageData.BitmapImage) {
            imageContent.bindBitmap(
                data = message.data,
                messageId = message.id
            )
        }
    }
}
