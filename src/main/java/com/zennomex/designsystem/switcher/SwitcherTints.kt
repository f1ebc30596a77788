/*
 * Reads the switcher's thumb and track color state lists from its XML attributes and default style
 * attribute. create obtains the styled array, the constructor copies both lists out of it, and the
 * array is then recycled.
 */
package com.zennomex.designsystem.switcher

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import designsystem.R

/**
 * Thumb and track tints read from the switcher's style attributes.
 */
internal class SwitcherTints private constructor(array: TypedArray) {

    val thumbTint = array.getColorStateList(R.styleable.SwitcherComponent_thumbTint)
    val trackTint = array.getColorStateList(R.styleable.SwitcherComponent_trackTint)

    companion object Factory {
        fun create(
            themeContext: ContextThemeWrapper,
            attrs: AttributeSet?,
            defStyleAttr: Int
        ): SwitcherTints {
            val array = themeContext.obtainStyledAttributes(
                attrs,
                R.styleable.SwitcherComponent,
                defStyleAttr,
                0
            )
            // finally recycles the array even if reading fails. The lists are read before
            // recycling, so the returned object stays valid.
            return try {
                SwitcherTints(array)
            } finally {
                array.recycle()
            }
        }
    }
}
