/*
 * Draws a suffix string inside a Material text field, just after the typed text, or after the hint
 * when no text is typed. Setting suffix redraws the view and reserves end padding equal to the
 * suffix width, so the text cannot run under it.
 */
package app.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

open class SuffixEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {

    var suffix: String = ""
        set(value) {
            field = value
            invalidate()
            val width = paint.measureText(field)
            // The padding changes only when the measured width is positive.
            if (width > 0) {
                setPaddingRelative(paddingStart, paddingTop, width.toInt(), paddingBottom)
            }
        }

    private val textBounds = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (suffix.isNotEmpty()) {
            val text = text.toString()
            val hint = hint?.toString().orEmpty()
            // offset is the width of the shown string and first is the x of its first character,
            // and textBounds is filled with the bounds of the first line as a side effect.
            val (offset, first) = when {
                text.isNotEmpty() -> {
                    paint.measureText(text) to layout.getPrimaryHorizontal(0)
                        .also { getLineBounds(0, textBounds) }
                }

                // With only a hint shown, the suffix sits after the hint.
                hint.isNotEmpty() -> {
                    paint.measureText(hint) to layout.getPrimaryHorizontal(0)
                        .also { getLineBounds(0, textBounds) }
                }

                else -> 0f to 0f
            }

            // For example, first 0, offset 100, paddingLeft 16 and textSize 40 give x 126. The
            // baseline sits the font's bottom extent above the bottom of the line.
            canvas.drawText(
                suffix,
                first + offset + paddingLeft + textSize * 0.25f,
                textBounds.bottom - paint.fontMetrics.bottom,
                paint
            )
        }
    }
}
