package com.zennomex.core.util.ui.text.placeholder

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * Draws an icon in place of a text token, e.g. "[citybonus]" in a loyalty text.
 */
object PlaceholderTextFormatter {

    /**
     * Every occurrence of [placeholder] in [text] is covered by an [ImageSpan] of [drawable], drawn
     * at the drawable's current bounds (the caller sizes it). Text without the token comes back as
     * it is.
     */
    fun format(text: String, placeholder: String, drawable: Drawable): CharSequence {
        if (placeholder.isEmpty() || !text.contains(placeholder)) return text
        val spannable = SpannableString(text)
        var start = text.indexOf(placeholder)
        while (start >= 0) {
            spannable.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                start,
                start + placeholder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            start = text.indexOf(placeholder, start + placeholder.length)
        }
        return spannable
    }
}
