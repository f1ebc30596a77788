/*
 * Turns a CarDrawingInfo into a car marker bitmap. It loads an optional background drawable and a
 * foreground drawable, tints one of them, and stacks whichever loaded in a LayerDrawable. The
 * caller's scale multiplies the layer's intrinsic size.
 */
package app.car.drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.graphics.drawable.DrawableCompat
import app.core.resources.ResourceProvider
import app.core.view.tint
import logging.Logger
import errorlog.ErrorLogger

class CarBitmapBuilder(
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
) {

    /**
     * Index 0 holds the background and index 1 the foreground. Both may end up null, and nulls are
     * dropped before drawing.
     */
    fun createCarBitmap(carDrawingInfo: CarDrawingInfo, carScale: Float): Bitmap {
        // Первый элемент - фон, второй - изображение для окрашивания
        val drawables = arrayOfNulls<Drawable>(2)

        drawables[0] = carDrawingInfo.carIcon.backgroundLayer?.let(resourceUtils::getDrawable)
        drawables[1] = resourceUtils.getDrawable(carDrawingInfo.carIcon.foregroundLayer)

        // Only one layer is tinted. The background is tinted when it exists. Otherwise the
        // foreground is tinted with MULTIPLY blending. An IllegalArgumentException while tinting
        // is logged, and the layers are then drawn untinted.
        carDrawingInfo.carColor?.let {
            try {
                // Если фона нет, покрасим изображение
                drawables.getOrNull(0)?.let { drawable ->
                    drawables[0] = drawable.tint(carDrawingInfo.carColor)
                } ?: drawables.getOrNull(1)?.let { drawable ->
                    drawables[1] = drawable.tint(carDrawingInfo.carColor)
                        .apply {
                            DrawableCompat.setTintMode(this, PorterDuff.Mode.MULTIPLY)
                        }
                }
            } catch (iae: IllegalArgumentException) {
                Logger.error(iae)
                errorLogger.logException(iae)
            }
        }

        // Убираем пустые изображения
        val itemsToDraw = drawables.filterNotNull().toTypedArray()

        if (itemsToDraw.isNotEmpty()) {
            val layerDrawable = LayerDrawable(itemsToDraw)
            // The size is the intrinsic size times the scale, truncated by toInt. For example,
            // 100×60 at 0.9 gives 90×54.
            val width = (layerDrawable.intrinsicWidth * carScale).toInt()
            val height = (layerDrawable.intrinsicHeight * carScale).toInt()
            val bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )

            // The bounds are set to the bitmap size so that the stacked layers fill the whole
            // bitmap.
            layerDrawable.setBounds(0, 0, width, height)
            layerDrawable.draw(Canvas(bitmap))

            return bitmap
        }
        // When neither drawable loaded, a blank 50×50 bitmap is returned, so callers still get a
        // bitmap.
        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
    }
}
