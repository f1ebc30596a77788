/*
 * An AppBarLayout that inflates a toolbar layout into itself and sets it up from attributes parsed
 * by SimpleAppBarAttributes, with a theme-derived background and title color. Callers can attach
 * the toolbar as an activity's support action bar, inflate a menu into it, change its title and
 * navigation icon, or swap the theme background for a fixed color resource. In the layout editor
 * preview it gets a placeholder size and color.
 */
package com.zennomex.designsystem.appbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import res.ColorRes
import res.IdRes
import res.LayoutRes
import app.ui.theme.ThemeAttrs
import app.core.view.requireThemeContext
import app.core.view.tint

class SimpleAppBarComponent(
    context: Context,
    attributeSet: AttributeSet?,
) : AppBarLayout(context, attributeSet) {

    private val toolbar: Toolbar

    init {
        // The background is applied to this AppBarLayout itself, not to the toolbar, so it also
        // covers any other content in the inflated layout.
        setBackgroundColor(ThemeAttrs.getRippleThemeAttr(requireThemeContext()))
        View.inflate(context, LayoutRes.g, this)
        toolbar = findViewById(IdRes.L)

        val attrs = SimpleAppBarAttributes.parse(context, attributeSet)
        toolbar.title = attrs.title
        attrs.icon?.let(::setNavigationIcon)
        toolbar.navigationIcon = attrs.icon
        toolbar.setTitleTextColor(ThemeAttrs.getBackgroundThemeAttr(requireThemeContext()))

        // Only in the layout editor preview: a fixed 48dp minimum height and a grey background
        // keep the view visible there; at runtime neither applies.
        if (isInEditMode) {
            setMinimumHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48f,
                resources.displayMetrics).toInt())
            setBackgroundColor(0xff888888.toInt())
        }
    }

    fun attachToActivity(activity: AppCompatActivity) {
        activity.setSupportActionBar(toolbar)
    }

    /**
     * The menu is inflated directly into the toolbar, so it shows even if attachToActivity is
     * never called.
     */
    fun inflateMenu(@MenuRes menuId: Int) {
        toolbar.inflateMenu(menuId)
    }

    /**
     * Replaces the theme-derived background set in init with a fixed color resource; calling it
     * again has no further effect.
     */
    fun applyDefaultBackground() {
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.k))
    }

    /**
     * Tints the drawable with the theme background color, the same color used for the title text.
     */
    fun setNavigationIcon(drawable: Drawable) {
        val tintedIcon = drawable.tint(ThemeAttrs.getBackgroundThemeAttr(requireThemeContext()), false)
        toolbar.navigationIcon = tintedIcon
    }

    fun setTitle(title: String) {
        toolbar.title = title
    }
}
