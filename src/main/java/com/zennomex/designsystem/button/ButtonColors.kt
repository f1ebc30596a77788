/*
 * Reads six colors for the enabled, disabled and pressed states (text and background for each)
 * from a styled attribute array. Any attribute that is absent falls back to black, white or gray.
 */
package com.zennomex.designsystem.button

import android.content.res.TypedArray
import android.graphics.Color
import designsystem.R

/**
 * Every value is read in the constructor, so the caller can recycle the array as soon as the
 * object is built.
 */
internal class ButtonColors(attrs: TypedArray) {
    val enabledTextColor = attrs.getColor(R.styleable.StandardButtonComponent_EnabledTextColor, Color.BLACK)
    val enabledBackgroundColor = attrs.getColor(R.styleable.StandardButtonComponent_EnabledBackgroundColor, Color.WHITE)
    val disabledTextColor = attrs.getColor(R.styleable.StandardButtonComponent_DisabledTextColor, Color.GRAY)
    val disabledBackgroundColor = attrs.getColor(R.styleable.StandardButtonComponent_DisabledBackgroundColor, Color.WHITE)
    val pressedTextColor = attrs.getColor(R.styleable.StandardButtonComponent_PressedTextColor, Color.GRAY)
    val pressedBackgroundColor = attrs.getColor(R.styleable.StandardButtonComponent_PressedBackgroundColor, Color.WHITE)
}
