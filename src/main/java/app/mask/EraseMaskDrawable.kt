/*
 * Renders a mask that holds eraseColor only where the source bitmap is transparent. The mask is
 * cached in an offscreen bitmap the size of the bounds. setSourceBitmap builds an erase layer
 * filled with eraseColor, and onBoundsChange allocates the result bitmap and its canvas. Either
 * one triggers composeResult, which only runs once a canvas exists. So calls in either order
 * produce the result after both have happened. draw only blits the cached bitmap.
 */
package app.mask

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.ui.util.drawBitmapIfNotNull

internal class EraseMaskDrawable(private val eraseColor: Int) : Drawable() {

    private var resultBitmap: Bitmap? = null
    private var resultCanvas: Canvas? = null

    private var eraseLayer: Bitmap? = null
    private var sourceBitmap: Bitmap? = null
    /**
     * SRC_OUT keeps the layer only where the destination is transparent and clears opaque source
     * pixels. The destination itself is discarded.
     */
    private val erasePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT) }

    private fun composeResult() {
        val targetCanvas = resultCanvas ?: return
        targetCanvas.drawBitmapIfNotNull(bitmap = sourceBitmap, left = 0f, top = 0f, paint = null)
        targetCanvas.drawBitmapIfNotNull(bitmap = eraseLayer, left = 0f, top = 0f, paint = erasePaint)
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        sourceBitmap = bitmap
        // The layer matches the source size, not the bounds size.
        eraseLayer = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).also { it.eraseColor(eraseColor) }
        composeResult()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmapIfNotNull(bitmap = resultBitmap, left = 0f, top = 0f, paint = null)
    }

    override fun getIntrinsicHeight(): Int {
        // Without a source, this falls back to Drawable's default of -1.
        return sourceBitmap?.height ?: super.getIntrinsicHeight()
    }

    override fun getIntrinsicWidth(): Int {
        return sourceBitmap?.width ?: super.getIntrinsicWidth()
    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val width = bounds.width()
        val height = bounds.height()
        if (width > 0 && height > 0) {
            val existsBitmap = resultBitmap
            // Reallocates only on a size change, so moving the bounds at the same size keeps the
            // composed result.
            if (existsBitmap == null || existsBitmap.width != width || existsBitmap.height != height) {
                val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                resultBitmap = newBitmap
                resultCanvas = Canvas(newBitmap)
                composeResult()
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        // Affects only the next composition, since draw blits the cached bitmap and this does not
        // recompose.
        erasePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit
}
