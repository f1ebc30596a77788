/*
 * Draws a drawable rotated to point in one of four directions, and sizes the view to the rotated
 * drawable's bounding box. Each direction maps to a fixed rotation. Setting the rotation forces a
 * new measure and a redraw. onMeasure works out the box from the drawable's intrinsic size, and
 * onDraw scales the view so the rotated image fills the measured size. When the drawable is
 * missing or has no intrinsic size, measuring falls back to the image view's own rules and no
 * scaling is applied.
 */
package com.zennomex.feature.tooltip.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import tooltip.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class ArrowView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * BOTTOM leaves the drawable unrotated, and the others rotate it by the given degrees from
     * there. direction is the integer matched against the arrowDirection attribute.
     */
    enum class ArrowDirection(val direction: Int, val rotation: Int) {
        LEFT(0, 90),
        TOP(1, 180),
        RIGHT(2, -90),
        BOTTOM(3, 0)
    }
    private companion object {
        private val DEFAULT_DIRECTION = ArrowDirection.BOTTOM
    }

    private var rotatedWidth = 0.0
    private var rotatedHeight = 0.0
    private val matrixValues = FloatArray(9)

    init {
        adjustViewBounds = true
        setArrowDirection(readArrowDirection(attrs))
    }

    // Bounding box of the drawable after applying the current rotation.
    private fun updateRotatedSize() {
        // Only reached after hasSize() has passed, so drawable is non-null here.
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight

        // rotation is in degrees. At 90, a drawable 20 wide and 10 high yields rotatedWidth 10 and
        // rotatedHeight 20.
        val rad = rotation / 180 * Math.PI

        rotatedWidth = abs(sin(rad)) * h + abs(cos(rad)) * w
        rotatedHeight = abs(cos(rad)) * h + abs(sin(rad)) * w
    }

    private fun Drawable?.hasSize() =
        this != null &&
                intrinsicWidth > 0 &&
                intrinsicHeight > 0

    private fun readArrowDirection(attrs: AttributeSet?): ArrowDirection {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ArrowView)
        return try {
            val code = a.getInteger(R.styleable.ArrowView_arrowDirection, DEFAULT_DIRECTION.direction)
            // An unknown code falls back to BOTTOM instead of failing.
            ArrowDirection.values().firstOrNull { it.direction == code } ?: DEFAULT_DIRECTION
        } finally {
            a.recycle()
        }
    }

    fun setArrowDirection(arrowDirection: ArrowDirection) {
        rotation = arrowDirection.rotation.toFloat()
    }

    override fun setRotation(rotation: Float) {
        super.setRotation(rotation)

        // A new rotation changes the bounding box, so the view needs a new measure pass and not
        // only a redraw.
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable.hasSize()) {
            // Scale so the rotated drawable fits the measured bounds, compensating the image matrix scale.
            val scale = min(measuredWidth / rotatedWidth, measuredHeight / rotatedHeight).toFloat()

            imageMatrix.getValues(matrixValues)
            scaleX = scale / matrixValues[Matrix.MSCALE_X]
            scaleY = scale / matrixValues[Matrix.MSCALE_Y]
        }

        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable.hasSize()) {
            updateRotatedSize()
            setMeasuredDimension(rotatedWidth.toInt(), rotatedHeight.toInt())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
