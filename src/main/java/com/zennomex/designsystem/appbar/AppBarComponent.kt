/*
 * A CoordinatorLayout that inflates its own toolbar layout, fills it from attributes parsed by
 * AppBarAttributes and colors its background and title from theme attributes. After construction,
 * attachToActivity makes the toolbar the activity's support action bar, while setTitle and
 * setNavigationIcon change it later. Icons passed to setNavigationIcon are tinted with the theme
 * background color.
 */
package com.zennomex.designsystem.appbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import res.IdRes
import res.LayoutRes
import app.ui.theme.ThemeAttrs
import app.core.view.requireThemeContext
import app.core.view.tint

class AppBarComponent(
    context: Context,
    attributeSet: AttributeSet?,
) : CoordinatorLayout(context, attributeSet) {

    private val toolbar: Toolbar

    init {
        View.inflate(context, LayoutRes.a, this)
        // This lookup must follow the inflate call, because the toolbar only exists in this view
        // once the layout has been inflated.
        toolbar = findViewById(IdRes.L)

        val attrs = AppBarAttributes.parse(context, attributeSet)
        toolbar.title = attrs.title
        attrs.icon?.let(::setNavigationIcon)
        toolbar.navigationIcon = attrs.icon
        toolbar.setBackgroundColor(ThemeAttrs.getRippleThemeAttr(requireThemeContext()))
        toolbar.setTitleTextColor(ThemeAttrs.getBackgroundThemeAttr(requireThemeContext()))
    }

    /**
     * Should be called after construction so that the activity's action bar calls go to this
     * toolbar.
     */
    fun attachToActivity(activity: AppCompatActivity) {
        activity.setSupportActionBar(toolbar)
    }

    fun setNavigationIcon(drawable: Drawable) {
        val tintedIcon = drawable.tint(ThemeAttrs.getBackgroundThemeAttr(requireThemeContext()), false)
        toolbar.navigationIcon = tintedIcon
    }

    fun setTitle(title: String) {
        toolbar.title = title
    }
}
