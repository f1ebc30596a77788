/*
 * Installs a Toolbar as an activity's or fragment's support action bar, optionally with a back
 * arrow, and sets toolbar icon tints and collapsing-title fonts. The fragment helpers reach the
 * activity helper through the fragment's activity. The icon tint acts only on the menu items and
 * navigation icon present when it is called, so it must run after the menu is inflated.
 */
package app.core.view

import android.app.Activity
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.core.mvp.IconResources

/** Setup custom toolbar for activity. */
fun Activity.setupActivityToolbar(toolbar: Toolbar, showBackButton: Boolean = true) {
    // The cast throws ClassCastException if the activity is not an AppCompatActivity.
    val activity = this as AppCompatActivity

    activity.setSupportActionBar(toolbar)

    if (showBackButton) {
        activity.supportActionBar?.apply {
            setHomeAsUpIndicator(IconResources.backArrow)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }
    }
}

/** Setup custom toolbar for activity. */
fun Fragment.setupFragmentToolbar(toolbar: Toolbar, showBackButton: Boolean = true) {
    // Does nothing when the fragment has no activity.
    activity?.setupActivityToolbar(toolbar, showBackButton)
}

/** Setup custom toolbar for activity with empty title. */
fun Fragment.setupFragmentToolbarWithoutTitle(toolbar: Toolbar, showBackButton: Boolean = true) {
    toolbar.title = ""
    setupFragmentToolbar(toolbar, showBackButton)
}

/** Установить шрифт тайтлу [CollapsingToolbarLayout] */
fun CollapsingToolbarLayout.setTitleTypeface(typeface: Typeface?) {
    setExpandedTitleTypeface(typeface)
    setCollapsedTitleTypeface(typeface)
}

/**
 * Tint all toolbar icons available at the moment
 * @param colorResId - color to tint icons
 */
fun Toolbar.tintToolbarIcons(@ColorRes colorResId: Int) {
    val color = ContextCompat.getColor(context, colorResId)

    val toolbarMenu = menu
    for (i in 0 until toolbarMenu.size()) {
        toolbarMenu.getItem(i).icon?.let { icon ->
            val iconWrapped = DrawableCompat.wrap(icon)
            // The tint goes on a mutated wrapper, which is then set back as the item's icon.
            DrawableCompat.setTint(iconWrapped.mutate(), color)
            toolbarMenu.getItem(i).icon = iconWrapped
        }
    }

    navigationIcon?.let { icon ->
        val iconWrapped = DrawableCompat.wrap(icon)
        DrawableCompat.setTint(iconWrapped.mutate(), color)
        navigationIcon = iconWrapped
    }
}
