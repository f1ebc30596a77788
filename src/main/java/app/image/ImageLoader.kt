/*
 * Loads a bitmap from a URL; the Maybe may complete empty.
 */
package app.image

import android.graphics.Bitmap
import io.reactivex.Maybe

interface ImageLoader {
    fun load(url: String): Maybe<Bitmap>
}
