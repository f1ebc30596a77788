package app.badge

import android.content.Context
import android.graphics.Bitmap
import app.core.resources.ScreenUtils
import app.core.view.DrawableLoader
import app.ui.attrs.StyleAttrRes
import app.ui.theme.getThemeAttrForContext

/** Loads small and large badge bitmaps and resolves theme colors. */
class BadgeIcons(private val context: Context) {

    val largeBadge: Bitmap
    val smallBadge: Bitmap

    /**
     * Both bitmaps are decoded once at construction from the same drawable; only their pixel size
     * differs.
     */
    init {
        largeBadge = DrawableLoader.loadBitmap(context, R.drawable.ic_badge, LARGE_SIZE, LARGE_SIZE)
        smallBadge = DrawableLoader.loadBitmap(context, R.drawable.ic_badge, SMALL_SIZE, SMALL_SIZE)
    }

    /** Resolves a color attribute from the given theme context. */
    fun resolvePrimaryColor(themeContext: Context): Int =
        themeContext.getThemeAttrForContext(StyleAttrRes.primaryColor)

    /** Resolves a color attribute from the given theme context. */
    fun resolveAccentColor(themeContext: Context): Int =
        themeContext.getThemeAttrForContext(StyleAttrRes.accentColor)

    private companion object {
        // Sizes are converted from dp once, when the companion is first used, and never recomputed
        // afterwards.
        private val LARGE_SIZE = ScreenUtils.dpToPx(5f)
        private val SMALL_SIZE = ScreenUtils.dpToPx(4f)
    }
}
