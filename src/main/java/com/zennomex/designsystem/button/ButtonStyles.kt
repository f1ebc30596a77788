/*
 * Builds state-dependent button backgrounds and text colors for Android views. Each builder maps
 * the pressed, disabled and default states to a rounded rectangle or a color, taken either from a
 * ButtonColors appearance or from explicit colors where a missing pressed or disabled color falls
 * back to the default. StateListDrawable and ColorStateList use the first entry that matches, so
 * every builder lists pressed, then disabled, then the empty catch-all.
 */
package com.zennomex.designsystem.button

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import shadow.GradientDrawables

internal object ButtonStyles {

    // The same rounded drawable is used for every state
    fun createDefaultDrawable(cornersRadiusPx: Float): Drawable = StateListDrawable().apply {
        val roundedRect = GradientDrawables.createRoundedGradientDrawable(cornersRadiusPx = cornersRadiusPx)
        addState(intArrayOf(android.R.attr.state_pressed), roundedRect)
        addState(intArrayOf(-android.R.attr.state_enabled), roundedRect)
        // An empty state set matches any state, so it has to come last; added first, it would hide
        // the pressed and disabled entries.
        addState(intArrayOf(), roundedRect)
    }

    fun createDrawableForAppearance(buttonAppearance: ButtonColors, cornersRadiusPx: Float): Drawable =
        StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_pressed),
                makeRoundedRect(buttonAppearance.pressedBackgroundColor, cornersRadiusPx)
            )
            // A view that is both pressed and disabled matches the pressed entry first, so it gets
            // the pressed background.
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                makeRoundedRect(buttonAppearance.disabledBackgroundColor, cornersRadiusPx)
            )
            addState(intArrayOf(), makeRoundedRect(buttonAppearance.enabledBackgroundColor, cornersRadiusPx))
        }

    fun buildStateDrawable(
        cornersRadiusPx: Float,
        @ColorInt colorDefault: Int,
        @ColorInt colorPressed: Int? = null,
        @ColorInt colorDisabled: Int? = null
    ): Drawable =
        StateListDrawable().apply {
            // With both optional colors null, for example buildStateDrawable(8f, blue), all three
            // entries are blue rectangles and the button looks the same in every state.
            addState(
                intArrayOf(android.R.attr.state_pressed),
                makeRoundedRect(colorPressed ?: colorDefault, cornersRadiusPx)
            )
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                makeRoundedRect(colorDisabled ?: colorDefault, cornersRadiusPx)
            )
            addState(intArrayOf(), makeRoundedRect(colorDefault, cornersRadiusPx))
        }

    fun createColorStateListForAppearance(buttonAppearance: ButtonColors): ColorStateList =
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                buttonAppearance.pressedTextColor,
                buttonAppearance.disabledTextColor,
                buttonAppearance.enabledTextColor
            )
        )

    fun createColorStateList(
        @ColorInt colorDefault: Int,
        @ColorInt colorPressed: Int? = null,
        @ColorInt colorDisabled: Int? = null
    ): ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        ),
        intArrayOf(colorPressed ?: colorDefault, colorDisabled ?: colorDefault, colorDefault)
    )

    /**
     * Each call creates a new GradientDrawable, so each state gets its own instance.
     */
    private fun makeRoundedRect(@ColorInt bgColor: Int, cornersRadiusPx: Float): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = cornersRadiusPx
        }
}
