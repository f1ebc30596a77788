/*
 * Draws an inverted silhouette of a source bitmap: the erase color fills the areas where the
 * source is transparent and is cut away where the source is opaque. The result is rendered into an
 * offscreen bitmap sized to the bounds and is redrawn only when the source or the bounds size
 * changes.
 */
package ui.drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.core.view.drawBitmapIfNotNull

class EraseDrawable(private val eraseColor: Int) : Drawable() {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // SRC_OUT keeps the mask only where the already drawn source has no alpha: a source pixel
        // at alpha 1 yields transparent, at alpha 0 the full erase color, and at 0.25 the color at
        // 75% of its alpha.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }

    private var sourceBitmap: Bitmap? = null
    private var sourceMask: Bitmap? = null
    private var resultBitmap: Bitmap? = null
    private var canvas: Canvas? = null

    /**
     * Before any bounds are set the canvas is null, so nothing is rendered until onBoundsChange.
     */
    private fun redraw() {
        canvas?.apply {
            drawBitmapIfNotNull(sourceBitmap, 0f, 0f, null)
            drawBitmapIfNotNull(sourceMask, 0f, 0f, paint)
        }
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        this.sourceBitmap = bitmap

        this.sourceMask = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).apply {
            eraseColor(eraseColor)
        }

        redraw()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        val width = bounds.width()
        val height = bounds.height()

        if (width <= 0 || height <= 0) {
            return
        }

        if (resultBitmap?.width == width && resultBitmap?.height == height) {
            return
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        canvas = Canvas(bitmap)
        resultBitmap = bitmap

        redraw()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmapIfNotNull(resultBitmap, 0f, 0f, null)
    }

    override fun getIntrinsicHeight(): Int = sourceBitmap?.height ?: super.getIntrinsicHeight()

    override fun getIntrinsicWidth(): Int = sourceBitmap?.width ?: super.getIntrinsicWidth()

    override fun setAlpha(alpha: Int) {
        // The alpha takes effect only on the next redraw, since the cached result bitmap is not
        // re-rendered here.
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

}
