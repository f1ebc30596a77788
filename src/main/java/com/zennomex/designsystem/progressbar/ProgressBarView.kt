/*
 * Draws a single rounded bar from the left edge whose length follows a progress fraction, with its
 * paint color and corner radius set by the caller. onSizeChanged fixes the bar's left, top and
 * bottom edges, and onDraw sets its right edge from progress each time it draws.
 */
package com.zennomex.designsystem.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.annotation.ColorInt
import app.ui.theme.DisplayHelper

internal class ProgressBarView(context: Context) : View(context) {

    /**
     * The paint is fully transparent until setBarColor is called.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x00000000 }
    private val barRect = RectF()
    private var radius = defaultRadius
    private var progress = 0f
    private var capWidth: Float = defaultCapSize

    private fun computeMinHeight(): Int {
        return suggestedMinimumHeight + paddingTop + paddingBottom
    }

    private fun computeMinWidth(): Int {
        return suggestedMinimumWidth + paddingLeft + paddingRight
    }

    private fun hasPositiveSize(w: Int, h: Int): Boolean {
        return w > 0 && h > 0
    }

    fun setBarColor(@ColorInt barColor: Int) {
        paint.color = barColor
        invalidate()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        // The cap here is the bar's diameter, while the default cap before any setRadius call
        // equals only the default radius.
        capWidth = radius * 2
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The bar always shows at least the cap width, the rest grows with progress.
        val right = capWidth + (width - capWidth) * progress
        // Example: width 300 px and radius 9 px give capWidth 18, so progress 0.5 gives right = 18
        // + 282 × 0.5 = 159. Progress is not clamped here.
        barRect.right = right
        canvas.drawRoundRect(barRect, radius, radius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = resolveSize(computeMinWidth(), widthMeasureSpec)
        val measuredHeight = resolveSize(computeMinHeight(), heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (hasPositiveSize(w, h)) {
            barRect.apply {
                left = 0f
                top = 0f
                bottom = height.toFloat()
            }
        }
    }

    companion object {
        private val defaultRadius = DisplayHelper.dpToPx(9f).toFloat()
        private val defaultCapSize = defaultRadius
    }
}
