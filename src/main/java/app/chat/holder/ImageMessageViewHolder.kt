/*
 * Base class for incoming messages whose content is an image. It removes the container's
 * background, inflates the image layout and wraps it in CommentImageHolder. It leaves bindContent
 * to subclasses, which decide how to fill the image.
 */
package app.chat.holder

import android.view.View
import app.ui.util.inflateViewAttached
import chat.messages.CommentImageHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

abstract class ImageMessageViewHolder(
    messageBaseView: View,
    picasso: Picasso,
    onImageClick: (String) -> Unit
) : MessageViewHolder(messageBaseView, picasso) {
    /**
     * Protected so that subclasses can bind it. Tap handling is fixed here through the
     * onImageClick passed to the constructor.
     */
    protected val imageContent: CommentImageHolder

    init {
        // Cleared before inflation, so the container draws no background of its own behind the
        // image.
        messageContainer.background = null
        val view = messageContainer.inflateViewAttached(
            R.layout.layout_chat_image,
            attachToRoot = true
        )
        imageContent = CommentImageHolder(
            itemView = view,
            picasso = picasso,
            onImageClick = onImageClick
        )
    }

}
