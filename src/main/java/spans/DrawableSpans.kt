package spans

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * Shows drawable in place of every occurrence of marker in this text, at the drawable's intrinsic
 * size and on the text baseline. Returns this text.
 */
fun Spannable.replaceWithDrawable(marker: String, drawable: Drawable): Spannable {
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    var start = indexOf(marker)
    while (start >= 0) {
        setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + marker.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = indexOf(marker, start + marker.length)
    }
    return this
}
