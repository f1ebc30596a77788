/*
 * Shows one chat image inside a container with a spinner, a failure text and a retry button. The
 * image is either an in-memory bitmap or an image that Picasso loads from a URI. Both bind methods
 * compare the message id with the last bound one, so rebinding the same message does not redraw
 * it. bindUrl also reloads whenever the previous URL was a network URL. loadImage switches the
 * status views to loading, applies EXIF rotation for non-network URIs, and lets Picasso's callback
 * switch them to hidden or error. Click handlers are reassigned on every bind, so they always
 * capture the data that was bound last.
 */
package chat.messages

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat2.ChatItem
import app.ui.util.DrawableUtils
import app.ui.util.setOnSingleClick
import app.ui.util.setProgressBarColor
import com.zennomex.R
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback as ImageLoadCallback
import logging.Logger2

/**
 * Хранит view изображением и картинку
 */
class CommentImageHolder(
    itemView: View,
    private val picasso: Picasso,
    private val onImageClick: (imageUrl: String) -> Unit
) {
    private val container = itemView.findViewById<ConstraintLayout>(R.id.container)
    private val image = itemView.findViewById<RoundedImageView>(R.id.comment_image)
    private val retryButton = itemView.findViewById<Button>(R.id.retry_btn)
    private val failText = itemView.findViewById<TextView>(R.id.fail_text)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.loading_progress_bar)
    /**
     * Id of the last bound message, shared by both bind methods to detect a rebind of the same
     * message.
     */
    private var lastMessageId: Long? = null
    /**
     * Written only by bindUrl. A network URL stored here makes the next bindUrl load again, even
     * for the same message id.
     */
    private var lastImageUrl: String? = null

    init {
        progressBar.setProgressBarColor(R.color.white)
    }

    fun setContainerBackground(background: Drawable?) {
        container.background = background
    }

    fun setSize(width: Int, height: Int) {
        // Resizes only when layout params already exist. Reassigning them asks the container to
        // lay out again at the new pixel size.
        container.layoutParams?.let { params ->
            params.width = width
            params.height = height
            container.layoutParams = params
        }
    }

    /**
     * Network URLs are treated as unrotated. Any other URI gets its EXIF rotation in degrees, read
     * through the image view's context.
     */
    private fun readExifRotation(imageUrl: String): Float = if (URLUtil.isNetworkUrl(imageUrl)) {
        0f
    } else {
        DrawableUtils.getExifRotation(image.context, Uri.parse(imageUrl)).toFloat()
    }

    private fun loadImage(imageUrl: String) {
        showLoading()
        val rotation = readExifRotation(imageUrl)
        // fit() sizes the request to the image view's bounds, and the placeholder colour is shown
        // both while loading and after a failure.
        picasso.load(imageUrl).fit().rotate(rotation).centerCrop()
            .placeholder(R.color.image_placeholder).error(R.color.image_placeholder)
            .into(image, object : ImageLoadCallback {
                override fun onSuccess() {
                    Logger2.debug("Loading success: %s", imageUrl)
                    hideStatus()
                }

                override fun onError(e: Exception) {
                    Logger2.debug("Loading error: %s", imageUrl)
                    showError()
                }
            })
    }

    private fun showError() {
        failText.visibility = View.VISIBLE
        retryButton.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    private fun showLoading() {
        failText.visibility = View.INVISIBLE
        retryButton.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    private fun hideStatus() {
        failText.visibility = View.INVISIBLE
        retryButton.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    fun bindBitmap(data: ChatItem.MessageData.BitmapImage, messageId: Long) {
        // For a rebind of the same message, the current bitmap and status views are left
        // untouched.
        if (messageId != lastMessageId) {
            image.setImageBitmap(data.image)
            hideStatus()
        }

        retryButton.setOnSingleClick {
            // no-op
        }

        image.setOnSingleClick {
            onImageClick("")
        }

        lastMessageId = messageId
    }

    fun bindUrl(data: ChatItem.MessageData.Image, messageId: Long) {
        // Example: binding message 7 a second time with a local URI skips loading, but if the
        // previously stored URL was http or https the image is loaded again.
        if (messageId != lastMessageId || URLUtil.isNetworkUrl(lastImageUrl)) {
            loadImage(data.imageUrl)
            lastImageUrl = data.imageUrl
        }

        // Retry reruns the whole load, so the spinner shows again and the failure views hide until
        // the callback fires.
        retryButton.setOnSingleClick {
            loadImage(data.imageUrl)
        }

        image.setOnSingleClick {
            onImageClick(data.imageUrl)
        }

        lastMessageId = messageId
    }

    private companion object
}
