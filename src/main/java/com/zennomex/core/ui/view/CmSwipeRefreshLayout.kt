/*
 * Swipe-to-refresh layout whose progress spinner uses one theme color for all three color-scheme
 * slots, set once at construction.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.theme.ThemeAttrs

class CmSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
  init {
    val color = ThemeAttrs.getDefaultThemeAttr(context)
    setColorSchemeColors(color, color, color)
  }
}
