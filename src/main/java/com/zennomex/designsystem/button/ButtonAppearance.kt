/*
 * Holds the six colors a button uses for text and background in its default, pressed and disabled
 * states, read once from a styled attribute array when the object is built.
 */
package com.zennomex.designsystem.button

import android.content.res.TypedArray
import android.graphics.Color
import res.ShadowAttrs

internal class ButtonAppearance(
    attrs: TypedArray
) {
    val textColor = attrs.getColor(ShadowAttrs.I, Color.BLACK)
    val backgroundColor = attrs.getColor(ShadowAttrs.D, Color.WHITE)
    val pressedTextColor = attrs.getColor(ShadowAttrs.H, Color.GRAY)
    val pressedBackgroundColor = attrs.getColor(ShadowAttrs.G, Color.WHITE)
    val disabledTextColor = attrs.getColor(ShadowAttrs.F, Color.GRAY)
    val disabledBackgroundColor = attrs.getColor(ShadowAttrs.E, Color.WHITE)

    companion object
}
