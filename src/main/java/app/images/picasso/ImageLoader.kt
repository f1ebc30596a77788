package app.images.picasso

import android.graphics.Bitmap
import h00.j_2

interface ImageLoader {
    /**
     * Returns the bitmap wrapped in j_2 rather than loading eagerly.
     */
    fun load(url: String): j_2<Bitmap>
}
