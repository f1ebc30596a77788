package app.core.text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

/**
 * Makes the first occurrence of [url] in this text tappable; a tap calls [onClick]. Text without
 * the link is returned unchanged.
 */
fun SpannableString.makeClickable(url: String, onClick: () -> Unit): SpannableString {
    val start = indexOf(url)
    if (start >= 0) {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, start + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}
