/*
 * Builds the state-dependent backgrounds and text colors for buttons. Each selector maps the
 * pressed state, the disabled state and a catch-all entry to rounded rectangles or to colors. The
 * colors come either from explicit arguments or from a ButtonAppearance, and every entry added in
 * one call shares the same corner radius in pixels.
 */
package com.zennomex.designsystem.button

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import shadow.GradientDrawables

/**
 * Объект-помощник: создаёт StateListDrawable для разных состояний кнопки.
 */
internal object ButtonDrawables {
    /**
     * Создаёт прямоугольник [GradientDrawable] заданного цвета со скруглёнными углами.
     */
    private fun createRoundedRect(
        bgColor: Int,
        cornersRadiusPx: Float
    ): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = cornersRadiusPx
        }

    /**
     * A null pressed or disabled color falls back to colorDefault, so createSelector(8f, red)
     * draws red in every state.
     */
    fun createSelector(
        cornersRadiusPx: Float,
        colorDefault: Int,
        colorPressed: Int? = null,
        colorDisabled: Int? = null
    ): Drawable = StateListDrawable().apply {
        // StateListDrawable uses the first entry whose states match, so order matters: a view that
        // is both pressed and disabled shows the pressed color, and the empty set that matches
        // everything must come last.
        addState(
            intArrayOf(android.R.attr.state_pressed),
            createRoundedRect(
                bgColor = colorPressed ?: colorDefault,
                cornersRadiusPx = cornersRadiusPx
            )
        )

        // The negated attribute matches only when the view is not enabled.
        addState(
            intArrayOf(-android.R.attr.state_enabled),
            createRoundedRect(
                bgColor = colorDisabled ?: colorDefault,
                cornersRadiusPx = cornersRadiusPx
            )
        )

        addState(
            intArrayOf(),
            createRoundedRect(
                bgColor = colorDefault,
                cornersRadiusPx = cornersRadiusPx
            )
        ) // normal

    }

    /**
     * Same three-entry order as createSelector, but the background colors come from the appearance
     * with no fallback.
     */
    fun createButtonSelector(
        buttonAppearance: ButtonAppearance,
        cornersRadiusPx: Float
    ): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            createRoundedRect(buttonAppearance.pressedBackgroundColor, cornersRadiusPx)
        )
        addState(
            intArrayOf(-android.R.attr.state_enabled),
            createRoundedRect(buttonAppearance.disabledBackgroundColor, cornersRadiusPx)
        ) // disabled
        addState(
            intArrayOf(),
            createRoundedRect(buttonAppearance.backgroundColor, cornersRadiusPx)
        ) // default
    }

    fun createUniformSelector(
        cornersRadiusPx: Float
    ): Drawable = StateListDrawable().apply {
        // One drawable instance is registered for all three states, so the background looks the
        // same whether pressed, disabled or idle.
        val drawable = GradientDrawables.createRoundedGradientDrawable(cornersRadiusPx)

        addState(
            intArrayOf(android.R.attr.state_pressed),
            drawable
        )

        addState(
            intArrayOf(-android.R.attr.state_enabled),
            drawable
        ) // disabled

        addState(
            intArrayOf(),
            drawable
        ) // normal
    }

    /**
     * Удобный помощник — создаёт ColorStateList (например, для текста).
     * Те же входные параметры.
     */
    fun createColorStateList(
        @ColorInt colorDefault: Int,
        @ColorInt colorPressed: Int? = null,
        @ColorInt colorDisabled: Int? = null
    ) = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        ),
        intArrayOf(
            colorPressed ?: colorDefault,
            colorDisabled ?: colorDefault,
            colorDefault
        )
    )

    /**
     * The colors array is matched to the state arrays by position, so pressed text, disabled text
     * and default text must keep this order.
     */
    fun createAppearanceColors(buttonAppearance: ButtonAppearance) = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        ),
        intArrayOf(
            buttonAppearance.pressedTextColor,
            buttonAppearance.disabledTextColor,
            buttonAppearance.textColor
        )
    )
}
