/*
 * Pixel spacings converted from dp once, when the object is first used.
 */
package app.resids

import app.core3.DisplayUtils

object Dimens {

    val spacingSmall: Float = DisplayUtils.dpToPx(4f).toFloat()

    val spacingMedium: Float = DisplayUtils.dpToPx(6f).toFloat()

    val spacingCompact: Float = DisplayUtils.dpToPx(4f).toFloat()
}
