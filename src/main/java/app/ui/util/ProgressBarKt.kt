/*
 * Tints both the determinate and indeterminate drawables of a ProgressBar with one color, using
 * SRC_IN so the color replaces the drawable's own.
 */
package app.ui.util

import android.graphics.PorterDuff
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat.getColor

/**
 * Sets the color of the corresponding ProgressBar
 */
fun ProgressBar.setProgressBarColor(@ColorRes colorRes: Int) {
    // mutate() keeps this filter off drawables shared with other views.
    progressDrawable?.mutate()?.setColorFilter(
        getColor(context, colorRes),
        PorterDuff.Mode.SRC_IN
    )
    indeterminateDrawable?.mutate()?.setColorFilter(
        getColor(context, colorRes),
        PorterDuff.Mode.SRC_IN
    )
}
