/*
 * Shows a static map image in a size-aware view, with a solid placeholder color as the fallback.
 * Loading needs both map options from setData and a non-zero size from the view's size callback,
 * so whichever arrives second starts the request through reload and loadMap. Each new load or
 * clear first cancels the previous Glide target, so only the latest request can set the image. The
 * delivered bitmap is kept for addBitmapListener, which falls back to a color-filled bitmap made
 * at the first usable size.
 */
package staticmap

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Size
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.alneria.map.R
import app.image2.ImageLoader
import logging.Logger
import app.map.model.LiteMapOptions
import app.sizing.OnSizeChangedImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

internal class MapImagePlaceholder(private val mapImageView: OnSizeChangedImageView) : ImageLoader {

    private var mapData: LiteMapOptions? = null
    private var mapSize: Size? = null
    private var mapBitmap: Bitmap? = null
    private var placeholderBitmap: Bitmap? = null
    private var mapTarget: CustomTarget<Bitmap>? = null

    init {
        mapImageView.setOnSizeChangedCallback(::onSizeChanged)
        mapImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        mapImageView.setImageResource(defaults.placeholderRes)
    }

    private fun onSizeChanged(size: Size) {
        // Bitmap.createBitmap rejects a zero width or height, and no request is made for such a
        // size.
        if (size.width == 0 || size.height == 0) return
        this.mapSize = size
        reload()
        // Created only once, at the first non-zero size; later resizes keep the original
        // dimensions.
        if (placeholderBitmap == null) {
            placeholderBitmap = createPlaceholderBitmap(size)
        }
    }

    private fun createPlaceholderBitmap(size: Size): Bitmap {
        return Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).apply {
            val placeholderColor = ContextCompat.getColor(mapImageView.context, defaults.placeholderRes)
            eraseColor(placeholderColor)
        }
    }

    private fun reload() {
        // Returns quietly until both the options and a size are known.
        val data = mapData ?: return
        val size = mapSize ?: return
        loadMap(data, size)
    }

    private fun loadMap(data: LiteMapOptions, size: Size) {
        // Cancels the running request so a late result cannot replace the image for newer options.
        mapTarget?.let { Glide.with(mapImageView).clear(it) }
        mapTarget = null
        // Empty options show only the placeholder and make no request.
        if (data.isEmpty) {
            mapImageView.setImageResource(defaults.placeholderRes)
            return
        }
        val url = StaticMapUrlBuilder.buildUrl(size, data)

        mapTarget = Glide.with(mapImageView).asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade())
            .listener(ImageLoadListener())
            .placeholder(defaults.placeholderRes)
            .error(defaults.placeholderRes)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@MapImagePlaceholder.mapBitmap = resource
                    mapImageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    this@MapImagePlaceholder.mapBitmap = null
                    mapImageView.setImageResource(defaults.placeholderRes)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    this@MapImagePlaceholder.mapBitmap = null
                    mapImageView.setImageResource(defaults.placeholderRes)
                }
            })
    }

    /**
     * Calls the listener at most once, right away, and does not keep it: the loaded map is passed
     * first, else the placeholder bitmap, else only an error is logged because no size has arrived
     * yet.
     */
    override fun addBitmapListener(listener: (Bitmap) -> Unit) {
        if (mapBitmap != null) {
            listener.invoke(mapBitmap!!)
        } else if (placeholderBitmap != null) {
            listener.invoke(placeholderBitmap!!)
        } else {
            Logger.logError("Map placeholder bitmap isn't created")
        }
    }

    override fun setData(data: LiteMapOptions) {
        // Clearing first drops the old options and requests, so the reload below starts from the
        // placeholder.
        clear()
        mapData = data
        reload()
    }

    override fun clear() {
        mapData = null
        Glide.with(mapImageView).clear(mapImageView)
        mapTarget?.let { Glide.with(mapImageView).clear(it) }
        mapTarget = null
        mapImageView.setImageResource(defaults.placeholderRes)
    }

    private object defaults {
        /**
         * This is a color resource: setImageResource shows it as a flat color, and
         * createPlaceholderBitmap resolves it with getColor.
         */
        @ColorRes
        val placeholderRes = R.color.map_placeholder
    }

    internal class ImageLoadListener : RequestListener<Bitmap> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean,
        ): Boolean {
            e?.rootCauses?.forEach(Logger::logException)
            // Returning false still lets Glide pass the failure on to the target, which shows the
            // placeholder.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            return false
        }
    }
}
