package com.zennomex.designsystem.switcher

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.annotation.AttrRes
import uikit.Styleables

/**
 * Both tint lists are read once, in the constructor, so the TypedArray is only needed during
 * construction.
 */
internal class SwitcherTintColors private constructor(attributes: TypedArray) {
    /**
     * getColorStateList returns null when the attribute is not set.
     */
    val thumbTintList = attributes.getColorStateList(Styleables.SwitcherComponent_thumbTint)
    val trackTintList = attributes.getColorStateList(Styleables.SwitcherComponent_trackTint)

    companion object Factory {
        fun obtain(themeContext: ContextThemeWrapper, attributes: AttributeSet?, @AttrRes defStyleAttr: Int): SwitcherTintColors {
            // Passing 0 as the default style resource means values come only from the attribute
            // set and the style named by defStyleAttr.
            return themeContext.obtainStyledAttributes(attributes, Styleables.SwitcherComponent, defStyleAttr, 0).run {
                try {
                    SwitcherTintColors(this)
                } finally {
                    // Runs even if reading throws, after both lists are already read.
                    recycle()
                }
            }
        }
    }
}
