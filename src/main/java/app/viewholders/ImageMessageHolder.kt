/*
 * Shows an image or bitmap chat message in a rounded view, with a loading spinner and a failure
 * text plus retry button. lastMessageId and lastImageUrl persist between binds so a rebind of the
 * same message can skip reloading. Network loads go through Picasso, and ImageLoadCallback
 * switches the status views when a load ends.
 */
package app.viewholders

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.list.ChatMessageViewModel
import app.core.view.DrawableLoader
import app.core.view.setOnSingleClick
import app.core.view.setProgressColor
import com.zennomex.R
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback as ImageLoadListener
import logging.Logger

class ImageMessageHolder(
    itemView: View,
    private val picasso: Picasso,
    private val onImageClick: (String) -> Unit
) {

    /**
     * lastImageUrl is set only by bindImage. lastMessageId is shared by both bind methods, so
     * either one can suppress the other's refresh for the same id.
     */
    private var lastImageUrl: String? = null
    private var lastMessageId: Long? = null
    private val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val commentImage: RoundedImageView = itemView.findViewById(R.id.comment_image)
    private val retryButton: Button = itemView.findViewById(R.id.retry_btn)
    private val failText: TextView = itemView.findViewById(R.id.fail_text)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.loading_progress_bar)

    init {
        progressBar.setProgressColor(R.color.white)
    }

    /**
     * Если это не ссылка на файл в интернете, то получаем коэффициент масштабирования
     * через DrawableLoader. Если это ссылка на файл в интернете, то возвращаем 0.
     */
    private fun getLocalImageScale(imageUrl: String): Float {
        val assetPath = Uri.parse(imageUrl)
        if (URLUtil.isNetworkUrl(imageUrl)) {
            return 0f
        }
        return DrawableLoader.getScale(commentImage.context, assetPath)
    }

    private fun loadImage(url: String) {
        showLoading()
        // fit waits for the view's measured size and resizes to it, which centerCrop needs. The
        // placeholder and the error state use the same color.
        picasso.load(url)
            .fit()
            .rotate(getLocalImageScale(url))
            .centerCrop()
            .placeholder(R.color.image_placeholder)
            .error(R.color.image_placeholder)
            .into(commentImage, ImageLoadCallback(url, this))
    }

    /**
     * The status views toggle between VISIBLE and INVISIBLE, which keeps their space in the
     * layout, so switching states does not shift the container.
     */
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

    fun setBackground(background: Drawable?) {
        container.background = background
    }

    fun setSize(width: Int, height: Int) {
        // If the container has no layout params yet, nothing changes. Reassigning the params after
        // editing them makes the view lay itself out again.
        container.layoutParams?.apply {
            this.width = width
            this.height = height
        }?.also {
            container.layoutParams = it
        }
    }

    fun bindBitmap(data: ChatMessageViewModel.Data.VideoContent, messageId: Long) {
        // The bitmap is set again only when the message id differs from the last bound one, or
        // when nothing was bound yet; the same id keeps the current image and status.
        lastMessageId?.let {
            if (messageId != it) {
                // bind bitmap
                commentImage.setImageBitmap(data.bitmap)
                hideStatus()
            } else {
                // nothing
            }
        } ?: run {
            // bind bitmap
            commentImage.setImageBitmap(data.bitmap)
            hideStatus()
        }
        retryButton.setOnSingleClick {
        }
        commentImage.setOnSingleClick {
            onImageClick("")
        }
        lastMessageId = messageId
    }

    fun bindImage(data: ChatMessageViewModel.Data.ImageContent, messageId: Long) {
        lastMessageId?.let {
            // A network URL always reloads, even for the same message. Only a repeat bind of the
            // same message with a local path skips the reload.
            if (messageId != it || URLUtil.isNetworkUrl(lastImageUrl)) {
                // reload image
                loadImage(data.imageUrl)
                lastImageUrl = data.imageUrl
            } else {
                // nothing
            }
        } ?: run {
            // reload image
            loadImage(data.imageUrl)
            lastImageUrl = data.imageUrl
        }
        // The click listeners are replaced on every bind, so retry and tap use the current
        // message's URL.
        retryButton.setOnSingleClick {
            loadImage(data.imageUrl)
        }
        commentImage.setOnSingleClick {
            onImageClick(data.imageUrl)
        }
        lastMessageId = messageId
    }

    /**
     * Nested rather than inner, so it holds the holder explicitly. On success it hides every
     * status view; on error it shows the failure text and retry button.
     */
    class ImageLoadCallback(
        private val url: String, private val holder: ImageMessageHolder
    ) : ImageLoadListener {
        override fun onSuccess() {
            Logger.debug("Loading success: %s", url)
            holder.hideStatus()
        }

        override fun onError(e: Exception?) {
            Logger.debug("Loading error: %s", url)
            holder.showError()
        }
    }

    companion object
}
