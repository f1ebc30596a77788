/*
 * Shows a static map picture for LiteMapOptions in a ResizeNotifyingImageView and hands out the
 * shown bitmap on request. Data arrives through bind and the view size through the resize
 * callback, and refresh renders only once both are known, so either may come first. render builds
 * a URL from both and loads it with Glide into a target that records the result in currentBitmap.
 * clear cancels pending loads and restores the placeholder resource; loadBitmap serves the loaded
 * map, else the placeholder bitmap made from the first usable size.
 */
package mapimage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Size
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.resources3.ResourceIds
import app.view.size.ResizeNotifyingImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import image.loading.BitmapLoader
import logging.Logger2
import logging.Logger2.loge
import map.options.LiteMapOptions

class MapImageLoader(private val mapImageView: ResizeNotifyingImageView) : BitmapLoader {

    /**
     * Both callbacks return false so Glide still goes on to notify the target; this listener only
     * logs failures.
     */
    class ImageLoadListener : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            e?.h()?.forEach { Logger2.logThrowable(it) }
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }

    private companion object {
        private val placeholderResId = ResourceIds.resourceId
    }

    private var mapData: LiteMapOptions? = null
    /**
     * Last non-zero view size, kept so a bind that arrives after layout can render without waiting
     * for another resize.
     */
    private var lastSize: Size? = null
    private var currentBitmap: Bitmap? = null
    private var placeholderBitmap: Bitmap? = null
    /**
     * Held so clear can cancel the in-flight load started by render.
     */
    private var mapTarget: com.bumptech.glide.request.target.CustomTarget<Bitmap>? = null

    init {
        // Registering the callback here lets the first layout pass deliver a size; until a map
        // loads, the view shows the placeholder resource.
        mapImageView.onSizeChangedCallback = ::onSizeChanged
        mapImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        mapImageView.setImageResource(placeholderResId)
    }

    private fun onSizeChanged(size: Size) {
        // Zero sizes occur before layout and would give a zero-size bitmap, which
        // Bitmap.createBitmap rejects with an exception.
        if (size.width == 0 || size.height == 0) return
        lastSize = size
        refresh()

        // Create placeholder
        if (placeholderBitmap == null) {
            placeholderBitmap = createPlaceholderBitmap(size)
        }
    }

    private fun createPlaceholderBitmap(size: Size): Bitmap {
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(ContextCompat.getColor(mapImageView.context, placeholderResId))
        return bitmap
    }

    private fun render(data: LiteMapOptions, size: Size) {
        // When the data reports isEmpty, no request is made and the placeholder stays.
        if (data.isEmpty()) {
            mapImageView.setImageResource(placeholderResId)
            return
        }
        val url = StaticMapUrlBuilder.createUrl(size, data)
        // The CustomTarget has no size, so Glide keeps the bitmap at the pixel size the URL
        // returns; its three callbacks keep currentBitmap in step with what the view shows.
        mapTarget = Glide.with(mapImageView)
            .asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade())
            .listener(ImageLoadListener())
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    currentBitmap = resource
                    mapImageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    currentBitmap = null
                    mapImageView.setImageResource(placeholderResId)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    currentBitmap = null
                    mapImageView.setImageResource(placeholderResId)
                }
            })
    }

    private fun refresh() {
        val data = mapData
        val size = lastSize
        if (data != null && size != null) render(data, size) else return
    }

    // publics

    override fun loadBitmap(listener: (Bitmap) -> Unit) {
        // If no map has loaded and no usable size has arrived yet, the listener is never invoked
        // and only an error is logged.
        currentBitmap?.let {
            listener.invoke(it)
            return
        }
        placeholderBitmap?.let {
            listener.invoke(it)
            return
        }
        "Map placeholder bitmap isn't created".loge()
    }

    override fun bind(data: LiteMapOptions) {
        // Clearing first cancels any load for the previous data so its late result cannot replace
        // the new map.
        clear()
        mapData = data
        refresh()
    }

    override fun clear() {
        mapData = null
        // Clears both any request bound directly to the view and the one tracked through
        // mapTarget.
        Glide.with(mapImageView).clear(mapImageView)
        mapTarget?.let { Glide.with(mapImageView).clear(it) }
        mapImageView.setImageResource(placeholderResId)
    }

}
