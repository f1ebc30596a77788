/*
 * Sets spannable text on a TextView or CheckBox, switching the view to LinkMovementMethod only
 * when the text holds a ClickableSpan, so that its links can be tapped.
 */
package app.android.extensions

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView

fun TextView.setTextWithLinks(spannable: Spannable) {
    if (spannable.hasClickableSpans() &&
        (this.movementMethod == null || this.movementMethod !is LinkMovementMethod) // Keep an existing LinkMovementMethod
    ) {
        // Text with no clickable spans leaves the current movement method as it is, and an
        // existing LinkMovementMethod is kept.
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    this.text = spannable
}

fun CheckBox.setTextWithLinks(spannable: Spannable) {
    if (spannable.hasClickableSpans() &&
        (this.movementMethod == null || this.movementMethod !is LinkMovementMethod) // Keep an existing LinkMovementMethod
    ) {
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    this.text = spannable
}

/**
 * Scans the full range from 0 to length, so an empty spannable yields false.
 */
fun Spannable.hasClickableSpans(): Boolean =
    this.getSpans(0, this.length, ClickableSpan::class.java).isNotEmpty()
