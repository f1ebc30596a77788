package app.image

import android.graphics.Bitmap
import p00.j_2

interface ImageLoader {
    /**
     * Loads the image at url as a Bitmap.
     */
    fun load(url: String): j_2<Bitmap>
}
