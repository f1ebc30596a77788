/*
 * Draws a rounded-rectangle fill whose right edge follows a progress fraction. The setters change
 * the colour, corner radius or progress and request a redraw; onSizeChanged sets the left, top and
 * bottom of the shared bounds once per size, and onDraw only recomputes the right edge.
 */
package com.zennomex.designsystem.progressbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.zennomex.core.util.DimensionUtils

@SuppressLint("ViewConstructor")
internal class ProgressFillView(context: Context) : View(context) {

    /**
     * Transparent until setFillColor is called, so nothing visible is drawn before then.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private val bounds = RectF()

    private var startOffset = defaultStartOffset
    private var radius = defaultRadius
    private var progress = 0f

    fun setFillColor(value: Int) {
        paint.color = value
        invalidate()
    }

    fun setCornerRadius(value: Float) {
        radius = value
        // The start offset equals the corner diameter, so zero progress still draws a complete
        // rounded shape.
        startOffset = value * 2
        invalidate()
    }

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With width 200, offset 18 and progress 0.5, the right edge is 18 + 182 × 0.5 = 109;
        // progress 1 reaches the full width.
        bounds.right = startOffset + (width - startOffset) * progress
        canvas.drawRoundRect(bounds, radius, radius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(desiredWidth(), widthMeasureSpec),
            resolveSize(desiredHeight(), heightMeasureSpec)
        )
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // A zero width or height leaves the previous bounds in place.
        if (isValidSize(width, height)) {
            bounds.left = 0f
            bounds.top = 0f
            bounds.bottom = this.height.toFloat()
        }
    }

    private fun desiredHeight() = suggestedMinimumHeight + paddingTop + paddingBottom

    private fun desiredWidth() = suggestedMinimumWidth + paddingLeft + paddingRight

    private fun isValidSize(width: Int, height: Int) = width > 0 && height > 0

    companion object {
        private val defaultRadius = DimensionUtils.dp(9f)
        private val defaultStartOffset = defaultRadius * 2
    }
}
