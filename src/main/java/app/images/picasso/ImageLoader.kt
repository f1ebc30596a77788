package app.images.picasso

import android.graphics.Bitmap
import io.reactivex.Maybe

interface ImageLoader {
    /**
     * Returns the bitmap wrapped in Maybe rather than loading eagerly.
     */
    fun load(url: String): Maybe<Bitmap>
}
