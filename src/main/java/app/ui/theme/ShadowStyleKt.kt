package app.ui.theme

import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes
import designsystem.ShadowAttrs
import shadow.CustomShadowParams as ShadowStyle

/**
 * Retrieves a [ShadowStyle] based on the style reference provided.
 * @receiver [ContextThemeWrapper] Context with theme for which resources need to be returned.
 * @param shadowStyleRes A resource id of styled shadow attributes.
 *
 * @return [ShadowStyle] retrieved based on the style reference provided
 */
fun ContextThemeWrapper.getShadowStyle(
    @StyleRes shadowStyleRes: Int,
): ShadowStyle? = with(obtainStyledAttributes(shadowStyleRes, ShadowAttrs.Shadow)) {
    // All four attributes must be defined. If any one is missing, the whole result is null.
    val shadowStyle = getDimensionOrNull(ShadowAttrs.Shadow_radius)
        ?.let { radius ->
            getDimensionOrNull(ShadowAttrs.Shadow_offsetX)
                ?.let { offsetX ->
                    getDimensionOrNull(ShadowAttrs.Shadow_offsetY)
                        ?.let { offsetY ->
                            getColorOrNull(ShadowAttrs.Shadow_color)
                                ?.let { color ->
                                    ShadowStyle(dX = offsetX, dY = offsetY, radius = radius, shadowColor = color)
                                }
                        }
                }
        }
    // Recycled only after every value has been read; the array must not be touched afterwards.
    recycle()
    shadowStyle
}
