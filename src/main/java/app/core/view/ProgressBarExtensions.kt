/*
 * Recolors both the determinate and the indeterminate drawable of a ProgressBar with one color
 * resource.
 */
package app.core.view

import android.graphics.PorterDuff
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun ProgressBar.setProgressColor(@ColorRes colorRes: Int) {
    // mutate() keeps the filter from reaching other views that share this drawable's state; an
    // absent drawable is skipped.
    this.progressDrawable?.mutate()?.setColorFilter(
        ContextCompat.getColor(this.context, colorRes),
        PorterDuff.Mode.SRC_IN
    )
    this.indeterminateDrawable?.mutate()?.setColorFilter(
        ContextCompat.getColor(this.context, colorRes),
        PorterDuff.Mode.SRC_IN
    )
}
