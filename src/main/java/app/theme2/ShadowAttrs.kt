/*
 * Reads a shadow style resource into shadow parameters, returning null unless all four of dX, dY,
 * radius and shadow colour are set.
 */
package app.theme2

import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes
import design.StyleableRes
import shadow.CustomShadowParams as ShadowParams

fun ContextThemeWrapper.readShadowStyle(@StyleRes shadowStyleRes: Int): ShadowParams? =
    obtainStyledAttributes(shadowStyleRes, StyleableRes.Shadow).run {
        // A missing attribute exits only this inner run with null, so recycle below still runs
        // before the result is returned.
        val shadowParams = run {
            val dX = getDimensionOrNull(StyleableRes.dX) ?: return@run null
            val dY = getDimensionOrNull(StyleableRes.dY) ?: return@run null
            val radius = getDimensionOrNull(StyleableRes.radius) ?: return@run null
            val shadowColor = getColorOrNull(StyleableRes.shadowColor) ?: return@run null
            ShadowParams(
                dX = dX, dY = dY, radius = radius, shadowColor = shadowColor
            )
        }
        recycle()
        shadowParams
    }
