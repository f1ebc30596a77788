/*
 * A text span that applies a given Typeface both when drawing and when measuring, so the text is
 * measured and drawn with the same face. Any bold or italic style from the paint's previous
 * typeface is simulated when the new face lacks it.
 */
package com.zennomex.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomFontTypefaceSpan(newTypeface: Typeface) : TypefaceSpan("") {

    private val typeface: Typeface = newTypeface

    override fun updateDrawState(ds: TextPaint) {
        applyStyle(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyStyle(paint, typeface)
    }

    // Fakes the bold/italic style of the current typeface that the new one lacks
    private fun applyStyle(paint: Paint, tf: Typeface) {
        val old = paint.typeface
        // A paint with no typeface counts as style 0, so nothing is simulated.
        val oldStyle = old?.style ?: 0
        // These are the style bits the old face had and the new one lacks. For example, old
        // BOLD_ITALIC (3) with new ITALIC (2) gives 3 and not 2 = 1, so only bold is faked.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
