/*
 * Draws a pickup point marker that shows a picture when unselected and the same filled circle with
 * an outline ring as the plain marker when selected. onDraw picks the branch from isSelected and
 * reconfigures one shared Paint for each circle it draws. setPictureBitmap stores the bitmap and
 * requests a redraw; with a null bitmap, the unselected state shows only the filled disc.
 */
package ui.ppl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import app.core3.DisplayUtils
import app.theme2.ThemeAttributes
import com.zennomex.R

class PplPictureView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PplIconView(context, attrs, defStyleAttr) {

    private var pictureBitmap: Bitmap? = null
    private var pictureRect = Rect()
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillColor = ThemeAttributes.resolveAttr(context, R.attr.cm_icons_constant_white)
    private val strokeColor = ThemeAttributes.resolveAttr(context, R.attr.cm_icons_primary_clean)
    private val selectedColor = ThemeAttributes.resolveAttr(context, R.attr.cm_pick_up_color)

    init {
        setWillNotDraw(false)
        adjustViewBounds = true
    }

    private fun isUnselected(): Boolean {
        return !isSelected
    }

    private fun applyFillPaint() {
        circlePaint.color = fillColor
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeWidth = 0f
    }

    private fun applyDefaultFillPaint() {
        circlePaint.color = strokeColor
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeWidth = 0f
    }

    private fun setCirclePaintStyle(selected: Boolean) {
        circlePaint.color = if (selected) selectedColor else strokeColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = calculateStrokeWidth(selected)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cX = width * 0.5f
        val cY = height * 0.5f
        val radius = minPplSize * 0.5f

        // Unselected: a disc in the stroke color, with the picture stretched into the view bounds
        // inset on every side. For example, a 60px view with a 12px inset draws the picture into
        // the square from 12 to 48.
        if (isUnselected()) {
            applyDefaultFillPaint()
            canvas.drawCircle(cX, cY, radius, circlePaint)
            pictureBitmap?.let {
                pictureRect.set(pictureInset, pictureInset, width - pictureInset, height - pictureInset)
                canvas.drawBitmap(it, null, pictureRect, null)
            }
        } else {
            applyFillPaint()
            canvas.drawCircle(cX, cY, radius, circlePaint)
            setCirclePaintStyle(isSelected)
            canvas.drawCircle(cX, cY, radius - circlePaint.strokeWidth * 0.5f, circlePaint)
        }
    }

    /**
     * Replacing the bitmap redraws the view at once; the selected state ignores the bitmap.
     */
    fun setPictureBitmap(bitmap: Bitmap?) {
        pictureBitmap = bitmap
        invalidate()
    }

    companion object {
        private val pictureInset = DisplayUtils.dpToPx(4f)
    }
}
