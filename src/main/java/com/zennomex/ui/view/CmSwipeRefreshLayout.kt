/*
 * Swipe-to-refresh container that gives its spinner the theme's accent color, resolved for the
 * context passed in.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.theme.getThemeAttrForContext
import designsystem.StyleAttrRes

/**
 * Стандартный [SwipeRefreshLayout] с определенными цветами
 */
class CmSwipeRefreshLayout constructor(context: Context, attrs: AttributeSet?) :
        SwipeRefreshLayout(context, attrs) {

    init {
        val coloredProgress = getThemeAttrForContext(context, StyleAttrRes.colorAccent)
        // The same color is passed three times, so the progress animation never cycles between
        // different colors.
        setColorSchemeColors(coloredProgress, coloredProgress, coloredProgress)
    }
}
