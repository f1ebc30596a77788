/*
 * Binds image and video outgoing messages. The constructor removes the container's bubble
 * background, inflates the image layout, and gives ImageMessageHolder the Picasso instance and
 * click callback. The holder then draws the body.
 */
package chat.message

import android.view.View
import app.chat.list.ChatMessageViewModel.Data
import app.chat.list.ChatMessageViewModel.OutgoingMessage
import com.zennomex.R
import com.squareup.picasso.Picasso
import app.core.resources.ResourceProvider
import app.viewholders.ImageMessageHolder
import app.core.view.inflateLayoutAttached

internal class ImageMessageViewHolder(
    messageBaseView: View,
    resourceUtils: ResourceProvider,
    picasso: Picasso,
    onImageClick: (String) -> Unit
) : ChatMessageViewHolder(messageBaseView, resourceUtils) {

    private val imageMessageView: ImageMessageHolder

    init {
        // Image messages are drawn without a bubble background
        getContentContainer().background = null

        val view = getContentContainer().inflateLayoutAttached(R.layout.layout_chat_image, true)
        imageMessageView = ImageMessageHolder(view, picasso, onImageClick)
    }

    override fun bindContent(message: OutgoingMessage) {
        // Images and videos go to different bind methods, and each receives the message id. Any
        // other content type does nothing, so the view keeps whatever it last showed.
        when (val data = message.content) {
            is Data.ImageContent -> imageMessageView.bindImage(data, message.id)
            is Data.VideoContent -> imageMessageView.bindBitmap(data, message.id)
            else -> Unit
        }
    }
}
