/*
 * Pixel spacing values, converted from dp once when the object is first used.
 */
package app.core.mvp

import app.core.resources.ScreenUtils

object Spacing {

    val smallSpacing = ScreenUtils.dpToPx(4f)
    val mediumSpacing = ScreenUtils.dpToPx(6f)
    val miniSpacing = ScreenUtils.dpToPx(4f)
}
