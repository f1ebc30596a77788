/*
 * Draws a rounded square cut out of the canvas with a CLEAR blend mode, then strokes a border
 * around it whose color follows qrStatus. The square's geometry comes from ClippingSquare, built
 * once from the measured size and squareWidthPercent, which is read from style attributes in init.
 * BordersPath wraps that square half a stroke further out. Both are created lazily on the first
 * draw, so the view must be measured by then.
 */
package com.zennomex.feature.scooters.presentation.view.qrview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.content.ContextCompat
import com.zennomex.core.util.DimensionUtils
import com.zennomex.scooters.StyleableRes
import kotlin.properties.Delegates

class SquareQrView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * The starting DEFAULT value does not trigger this callback, so borderPaint takes its first
     * color from its own initializer. Every later assignment recolors the paint and requests a
     * redraw.
     */
    var qrStatus: QrStatus by Delegates.observable(QrStatus.DEFAULT) { _, _, newValue ->
        with(borderPaint) {
            color = ContextCompat.getColor(context, newValue.colorRes())
        }
        invalidate()
    }

    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Declared after qrStatus so that its initializer can read the status value.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, qrStatus.colorRes())
        strokeWidth = 8f
        style = Paint.Style.STROKE
        pathEffect = CornerPathEffect(DimensionUtils.dp(16f))
    }

    /**
     * Computed once, from the size at the first draw, so later size changes leave the square as it
     * was. squareWidthPercent is read here lazily, which works because init has assigned it before
     * any draw.
     */
    private val clippingSquare by lazy(LazyThreadSafetyMode.NONE) {
        ClippingSquare(measuredWidth, measuredHeight, squareWidthPercent)
    }

    /**
     * Shifted half a stroke outward so the stroke's inner edge meets the square's edge. With
     * strokeWidth 8, x and y move back 4 px and the side grows by 8.
     */
    private val bordersPath by lazy(LazyThreadSafetyMode.NONE) {
        BordersPath(
            x = clippingSquare.x - borderPaint.strokeWidth / 2,
            y = clippingSquare.y - borderPaint.strokeWidth / 2,
            side = clippingSquare.size + borderPaint.strokeWidth,
            borderPercent = BORDER_PERCENT
        )
    }

    private val cornerRadius: Float = DimensionUtils.dp(8f)
    private val squareWidthPercent: Float

    init {
        // Throws ClassCastException unless the context is a ContextThemeWrapper. A missing
        // attribute gives 1f.
        squareWidthPercent = StyleAttributes.load(context as ContextThemeWrapper, attrs, defStyle).squareWidthPercent
    }

    /**
     * Clears before stroking so the border is not erased, and both steps run before the view's
     * normal drawing.
     */
    override fun draw(canvas: Canvas?) {
        drawClipping(canvas)
        drawBorders(canvas)
        super.draw(canvas)
    }

    private fun drawBorders(canvas: Canvas?) {
        canvas?.drawPath(bordersPath.path, borderPaint)
    }

    private fun drawClipping(canvas: Canvas?) {
        val rect = clippingSquare.rect
        canvas?.drawRoundRect(
            rect,
            cornerRadius,
            cornerRadius,
            clearPaint
        )
    }

    private class StyleAttributes private constructor(array: TypedArray) {
        val squareWidthPercent: Float =
            array.getFloat(StyleableRes.SquareQrView_square_width_percent, 1f)

        companion object Factory {
            fun load(
                themeContext: ContextThemeWrapper,
                attrs: AttributeSet?,
                defStyleAttr: Int
            ): StyleAttributes {
                // Stays null if obtainStyledAttributes throws, so the finally block only recycles
                // an array that was obtained. It also recycles when the constructor throws.
                var array: TypedArray? = null
                return try {
                    array = themeContext.obtainStyledAttributes(
                        attrs,
                        StyleableRes.SquareQrView,
                        defStyleAttr,
                        0
                    )

                    StyleAttributes(array)
                } finally {
                    array?.recycle()
                }
            }
        }
    }

    private companion object {
        const val BORDER_PERCENT = 26f
    }
}
