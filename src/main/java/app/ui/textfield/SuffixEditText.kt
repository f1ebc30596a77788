/*
 * Draws a suffix string on the first line of a text field, after the typed text or after the hint
 * when the field is empty, and reserves room for it as end padding.
 */
package app.ui.textfield

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

/**
 * A custom EditText with suffix support
 */
open class SuffixEditText(
    context: Context,
    attrs: AttributeSet?
) : TextInputEditText(context, attrs) {

    /**
     * Set suffix to draw
     */
    var suffix: String = ""
        set(value) {
            field = value
            invalidate()

            // End padding is set to the suffix's measured width only when that width is positive;
            // an empty suffix leaves the earlier end padding in place.
            val width = paint.measureText(value)
            if (width > 0) {
                this.setPaddingRelative(paddingStart, paddingTop, width.toInt(), paddingBottom)
            }
        }

    private val bounds = Rect()

    public override fun onDraw(c: Canvas) {
        super.onDraw(c)
        if (suffix.isNotEmpty()) {
            val value = this.text.toString()
            val hintText = hint?.toString() ?: ""
            var offset = 0f
            var x = 0f

            if (value.isNotEmpty()) {
                offset = paint.measureText(value)
                getLineBounds(0, bounds)
                x = layout.getPrimaryHorizontal(0)
            } else if (hintText.isNotEmpty()) {
                // With only a hint showing, its full width is used as the offset, so the suffix
                // sits after the hint.
                offset = paint.measureText(hintText)
                getLineBounds(0, bounds)
                x = layout.getPrimaryHorizontal(0)
            }

            // x is the first line's leading position plus the width of the text or hint, the left
            // padding and a gap of a quarter of textSize (textSize 40 gives 10). The baseline is
            // the line bottom minus the font's bottom metric. With no text and no hint, x and
            // offset stay 0 and bounds keeps its previous values.
            c.drawText(
                suffix,
                x + offset + paddingLeft + textSize * 0.25f,
                bounds.bottom - paint.fontMetrics.bottom,
                paint
            )
        }
    }

}
