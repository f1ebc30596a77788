/*
 * Declares a loader that takes map options, delivers a bitmap to a listener, and clears.
 */
package image.loading

import android.graphics.Bitmap
import map.options.LiteMapOptions

/**
 * Подгружает bitmap
 */
interface BitmapLoader {
    fun bind(data: LiteMapOptions)

    fun loadBitmap(listener: (Bitmap) -> Unit)

    fun clear()
}
