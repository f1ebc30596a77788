package app.theme2

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import design.AttrRes

/**
 * Colour resource for the toolbar icons (Toolbar.tintToolbarIcons takes a resource id): the theme's
 * text colour, black when the theme has none.
 */
@ColorRes
fun Context.getToolbarIconColor(): Int =
    resolveAttrResourceId(AttrRes.textColor).takeIf { it != 0 } ?: android.R.color.black

/**
 * Colour of the toolbar title: the theme's text colour.
 */
@ColorInt
fun Context.getToolbarTitleColor(): Int = resolveAttrData(AttrRes.textColor)
