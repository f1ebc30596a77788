/*
 * Shrinks multi-line text views to the width of their widest line and shifts drawing so right- or
 * center-aligned text stays visible. onMeasure cuts the measured width by the gap between the
 * layout width and the widest line, and onDraw, using the alignment getAlignment reports,
 * translates the canvas left by that gap or half of it. During that shifted draw
 * getCompoundPaddingRight reports the translation instead of the real padding.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zennomex.core.R
import com.zennomex.core.ui.view.TextAlignment as LineAlignment
import com.zennomex.core.ui.view.getAlignment as resolveTextAlignment
import kotlin.math.ceil

class TrimmedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Non-null only while drawTranslated runs super.onDraw.
     */
    private var paddingRightOverride: Int? = null

    private fun drawTranslated(canvas: Canvas, xTranslation: Int, drawingAction: (Canvas) -> Unit) {
        paddingRightOverride = xTranslation
        canvas.save()
        canvas.translate(xTranslation.toFloat(), 0f)
        drawingAction(canvas)
        paddingRightOverride = null
        canvas.restore()
    }

    /**
     * Widest line width, or 0 when there are no lines.
     */
    private fun measureTextWidth(layout: Layout): Float {
        return (0 until layout.lineCount).map { layout.getLineWidth(it) }.maxOrNull() ?: 0f
    }

    override fun getCompoundPaddingRight(): Int {
        return paddingRightOverride ?: super.getCompoundPaddingRight()
    }

    override fun onDraw(canvas: Canvas) {
        if (layout == null || layout.lineCount < 2) {
            super.onDraw(canvas)
            return
        }

        val alignment = layout.resolveTextAlignment()
        if (alignment == LineAlignment.MIXED) {
            super.onDraw(canvas)
            return
        }

        val boxWidth: Int = layout.width
        // Rounded up so a fractional line width still fits: 419.2 becomes 420.
        val textWidth = ceil(measureTextWidth(layout).toDouble()).toFloat().toInt()
        if (boxWidth == textWidth) {
            super.onDraw(canvas)
            return
        }
        when (alignment) {
            // With box 500 and text 420, right-aligned text shifts by -80 and centered text by
            // -40; an odd gap of 81 gives -40 for center because integer division truncates.
            LineAlignment.RIGHT ->
                drawTranslated(canvas, (boxWidth - textWidth) * -1) { super.onDraw(it) }
            LineAlignment.CENTER ->
                drawTranslated(
                    canvas,
                    (boxWidth - textWidth) * -1 / 2
                ) { super.onDraw(it) }
            else -> super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (layout == null || layout.lineCount < 2) {
            return
        }

        val textWidth = ceil(measureTextWidth(layout).toDouble()).toFloat().toInt()
        // Gap between the laid-out width and the widest line; for box 500 and text 420, 80 px is
        // taken off the measured width.
        val trim = layout.width - textWidth
        setMeasuredDimension(measuredWidth - trim, measuredHeight)
    }
}
