/*
 * Turns a CarDrawingInfo into a Bitmap. It loads an optional background layer and a foreground
 * layer, tints one of them when a car colour is set, stacks the remaining layers in a
 * LayerDrawable and draws them at the intrinsic size scaled by carScale. A tinting failure is
 * logged and reported but never stops the drawing.
 */
package ko

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.graphics.drawable.DrawableCompat
import app.errorlogging.ErrorLogger
import app.ui.util.tintDrawable as tinted
import app.core3.ResourceProvider
import logging.Logger

class CarBitmapBuilder(private val resourceUtils: ResourceProvider, private val errorLogger: ErrorLogger) {
    fun createCarBitmap(carDrawingInfo: CarDrawingInfo, carScale: Float): Bitmap {
        // Index 0 holds the background and index 1 the foreground; LayerDrawable draws in array
        // order, so the foreground ends up on top.
        val carLayerDrawables = arrayOfNulls<Drawable?>(2)
        carLayerDrawables[0] = carDrawingInfo.carIcon.backgroundLayer?.let { resourceUtils.getDrawable(it) }
        carLayerDrawables[1] = resourceUtils.getDrawable(carDrawingInfo.carIcon.foregroundLayer)
        if (carDrawingInfo.carColor != null) {
            try {
                // When the overlay exists it is tinted in place; otherwise the base is tinted
                // with MULTIPLY in the branch below.
                if (carLayerDrawables.getOrNull(0) != null) {
                    carLayerDrawables[0] = carLayerDrawables.getOrNull(0)!!.tinted(carDrawingInfo.carColor)
                } else if (carLayerDrawables.getOrNull(1) != null) {
                    val carDrawable = carLayerDrawables.getOrNull(1)!!.tinted(carDrawingInfo.carColor)
                    DrawableCompat.setTintMode(carDrawable, PorterDuff.Mode.MULTIPLY)
                    carLayerDrawables[1] = carDrawable
                }
            } catch (exception: IllegalArgumentException) {
                Logger.logException(exception)
                errorLogger.recordException(exception)
            }
        }
        // Layers that resolved to null are dropped, so LayerDrawable only receives real drawables.
        val filteredArray = carLayerDrawables.filterNotNull().toTypedArray()
        if (filteredArray.isNotEmpty()) {
            val layerDrawable = LayerDrawable(filteredArray)
            // The size is the stacked intrinsic size times carScale, truncated: 100×80 at 0.9
            // gives 90×72.
            val width = (layerDrawable.intrinsicWidth * carScale).toInt()
            val height = (layerDrawable.intrinsicHeight * carScale).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            layerDrawable.setBounds(0, 0, width, height)
            val canvas = Canvas(bitmap)
            layerDrawable.draw(canvas)
            return bitmap
        } else {
            // With no layer at all, a fixed 50×50 bitmap with nothing drawn on it is returned.
            return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
        }
    }
}
