/*
 * Shows an outgoing image message through CommentImageHolder, which receives the Picasso instance
 * and the click callback. bindContent sends remote Image data to bindUrl and BitmapImage data to
 * bindBitmap, each with the message id. Any other data type changes nothing in the view.
 */
package app.chat.holders

import android.view.View
import chat.messages.CommentImageHolder
import app.chat2.ChatItem
import app.core3.ResourceProvider
import app.ui.util.inflateViewAttached
import com.zennomex.R
import com.squareup.picasso.Picasso

class ImageMessageHolder(
    messageBaseView: View,
    resourceUtils: ResourceProvider,
    picasso: Picasso,
    onImageClick: (String) -> Unit
) : BaseMessageHolder(messageBaseView, resourceUtils) {

    private val imageView: CommentImageHolder

    init {
        // Clearing the background leaves the image without the bubble that the other outgoing
        // holders draw.
        getDataContainer.background = null

        val container = getDataContainer.inflateViewAttached(R.layout.layout_chat_image, true)
        imageView = CommentImageHolder(container, picasso, onImageClick)
    }

    override fun bindContent(message: ChatItem.Outgoing) {
        when(message.data){
            is ChatItem.MessageData.Image -> {
                imageView.bindUrl(message.data, message.id)
            }
            is ChatItem.MessageData.BitmapImage -> imageView.bindBitmap(
                message.data,
                message.id
            )
            else -> Unit
        }
    }
}
