/*
 * Code-digit input field that draws a thin underline along its bottom edge. The underline uses the
 * focused color only while the field is both enabled and focused, and the unfocused color
 * otherwise.
 */
package com.zennomex.ui.view.edittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.zennomex.R
import com.zennomex.core.util.DimensionUtils

/**
 * EditText для цифры кода с подчёркиванием, цвет которого зависит от фокуса
 */
class CodeDigitEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : ErrorEditText(context, attrs, defStyleAttr) {
    companion object {
        private val underscoreStrokeWidth = DimensionUtils.dp(1.5f)
    }

    private val unfocusedColor = ContextCompat.getColor(context, R.color.code_digit_underscore_unfocused_color)
    private val focusedColor = ContextCompat.getColor(context, R.color.code_digit_underscore_focused_color)

    private val underscorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = unfocusedColor
        style = Paint.Style.STROKE
        strokeWidth = underscoreStrokeWidth
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Forces onDraw to rerun so the underline color follows the new focus state; setEnabled
        // does the same for enabled changes.
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isEnabled) {
            if (isFocused) {
                underscorePaint.color = focusedColor
            } else {
                underscorePaint.color = unfocusedColor
            }
        } else {
            underscorePaint.color = unfocusedColor
        }
        canvas.apply {
            // The stroke is centred on lineY, so placing it one stroke width above the bottom
            // keeps the whole line inside the view. With stroke width w and height h, it covers
            // h-1.5w to h-0.5w.
            val lineY = height - underscoreStrokeWidth
            drawLine(0f, lineY, width.toFloat(), lineY, underscorePaint)
        }
    }
}
