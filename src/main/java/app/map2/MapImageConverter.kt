/*
 * Wraps a Bitmap as a DGis map Image using the SDK's global context.
 */
package app.map2

import android.graphics.Bitmap
import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.Image
import ru.alneria.sdk.map.imageFromBitmap

object MapImageConverter {
    fun toImage(bitmap: Bitmap): Image {
        return imageFromBitmap(DGis.context(), bitmap)
    }
}
