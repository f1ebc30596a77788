/*
 * Contract that takes lite map options as input and hands Bitmap results to added listeners.
 */
package app.image2

import android.graphics.Bitmap
import app.map.model.LiteMapOptions

interface ImageLoader {
    fun setData(
        walkOptions: LiteMapOptions
    )

    fun addBitmapListener(callback: (Bitmap) -> Unit)

    fun clear()
}
