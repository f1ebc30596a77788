/*
 * Base for chat rows that show an image: the constructor clears the content container's
 * background, inflates the image layout into it and wraps that in an ImageMessageHolder for
 * subclasses to bind.
 */
package app.chat.viewholder

import android.view.View
import app.core.view.inflateLayoutAttached
import app.viewholders.ImageMessageHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

abstract class BaseImageViewHolder(messageBaseView: View, picasso: Picasso, onImageClick: (String) -> Unit):
    BaseMessageViewHolder(messageBaseView, picasso) {

    protected val imageHolder: ImageMessageHolder

    init {
        contentContainer.background = null
        val imageView = contentContainer.inflateLayoutAttached(R.layout.layout_chat_image, attachToRoot = true)
        imageHolder = ImageMessageHolder(imageView, picasso, onImageClick)
    }
}
