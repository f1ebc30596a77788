package com.zennomex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * The shimmer that loading buttons show over their content; its highlight colour can be set.
 */
class CustomShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    fun setShimmerColor(@ColorInt color: Int) {
        setShimmer(Shimmer.ColorHighlightBuilder().setHighlightColor(color).build())
    }

    /**
     * Runs the shimmer while a button's action is loading, and stops it after.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) showShimmer(true) else hideShimmer()
    }
}
