package app.ui.util

import android.app.Activity
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat.getColor
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import app.resids.BubbleIconResources
import app.core.view.tintWithColorRes
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Sets up the toolbar of the activity.
 *
 * @param toolbar The Toolbar view
 * @param showBackButton Whether or not to show the Back button
 */
fun Activity.setupToolbar(toolbar: Toolbar, showBackButton: Boolean = true) {
    (this as AppCompatActivity).also {
        // Must run before supportActionBar is read, otherwise the action bar does not exist yet.
        it.setSupportActionBar(toolbar)
        // When showBackButton is false, the action bar keeps its defaults and no icon is set.
        it.supportActionBar?.takeIf { showBackButton }?.apply {
            setHomeAsUpIndicator(BubbleIconResources.backButtonIcon)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }
    }
}

/**
 * Sets up the toolbar for the fragment.
 */
fun Fragment.setupToolbar(toolbar: Toolbar, showBackButton: Boolean = true) {
    // Does nothing when the fragment is not attached to an activity. The cast in
    // Activity.setupToolbar throws if the activity is not an AppCompatActivity.
    activity?.setupToolbar(toolbar, showBackButton)
}

/**
 * Resets the toolbar title and sets up the toolbar of the activity.
 */
fun Fragment.resetToolbar(toolbar: Toolbar, showBackButton: Boolean = true) {
    // Cleared before setSupportActionBar, so the previous title is not carried over.
    toolbar.title = ""
    setupToolbar(toolbar, showBackButton)
}

/**
 * Applies the given typeface to a CollapsingToolbarLayout's expanded and collapsed titles.
 */
fun CollapsingToolbarLayout.setTitleTypeface(typeface: Typeface?) {
    setExpandedTitleTypeface(typeface)
    setCollapsedTitleTypeface(typeface)
}

/**
 * Tints all toolbar menu item icons and the navigation icon using the specified color resource.
 */
fun Toolbar.tintToolbarIcons(@ColorRes colorResId: Int) {
    // Tint menu item icons
    val tintColor = getColor(context, colorResId)
    val menu = this.menu
    val menuCount: Int = menu.size()

    for (i in 0 until menuCount) {
        val menuItem = menu.getItem(i)
        // Items without an icon are skipped.
        val itemIcon = menuItem.icon ?: continue

        // Wrapping allows tinting on older API levels. mutate() keeps the tint from reaching other
        // users of the same drawable.
        val tintedIcon = DrawableCompat.wrap(itemIcon)

        DrawableCompat.setTint(tintedIcon.mutate(), tintColor)
        // The wrapped drawable has to be set back on the item, or the tint does not show.
        menu.getItem(i).setIcon(tintedIcon)
    }

    // Tint the navigation (back) icon
    navigationIcon?.let { navIcon ->
        navigationIcon = navIcon.tintWithColorRes(context, colorResId)
    }
}
