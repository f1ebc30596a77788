/*
 * Wraps a bitmap as a map SDK Image, using the SDK's global context.
 */
package app.map3

import android.graphics.Bitmap
import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.Image
import ru.alneria.sdk.map.imageFromBitmap

object BitmapConverter {
    fun toImage(bitmap: Bitmap): Image {
        return imageFromBitmap(DGis.context(), bitmap)
    }
}
