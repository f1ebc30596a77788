/*
 * A two-digit text widget for a percentage counter whose rolling animation is configured from
 * outside. It inflates a layout with a first and a second digit view; text appearance and colour
 * go to both, while setStartValue fills only the first. The other setters store a maximum
 * slow-down duration, a slow-down percentage and a callback for the end of an animation cycle that
 * takes two digits and a duration.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.percentagerollingcounter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import app.core.resources.ScreenUtils
import app.core.view.inflateLayout
import resources.IdRes
import resources.LayoutRes

internal class RollingDigitsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val firstDigitView: AppCompatTextView
    private val secondDigitView: AppCompatTextView

    private var maxSlowDownDuration: Int = 0
    private var slowDownValue: Int = 0

    private var endOfCycleCallback: ((first: Int, second: Int, duration: Long) -> Unit)? = null

    init {
        val rootView = inflateLayout(LayoutRes.rollingDigitsView)

        firstDigitView = rootView.findViewById(IdRes.firstDigit)
        secondDigitView = rootView.findViewById(IdRes.secondDigit)
    }

    fun setStartValue(startValue: Int?) {
        // A null start value shows empty text instead of the string "null".
        firstDigitView.text = startValue?.toString() ?: ""
    }

    fun setEndOfOneAnimationCycleCallback(callback: (first: Int, second: Int, duration: Long) -> Unit) {
        this.endOfCycleCallback = callback
    }

    fun setTextStyle(@StyleRes styleAttr: Int) {
        TextViewCompat.setTextAppearance(firstDigitView, styleAttr)
        TextViewCompat.setTextAppearance(secondDigitView, styleAttr)
    }

    fun setTextColor(@ColorInt color: Int) {
        firstDigitView.setTextColor(color)
        secondDigitView.setTextColor(color)
    }

    fun setMaxSlowDownAnimationDuration(value: Int) {
        maxSlowDownDuration = value
    }

    // Only percentages from 0 to 100 are accepted.
    fun setSlowDownRollingValue(value: Int) {
        // An out-of-range value such as 150 or -5 is ignored, and the previous value, initially 0,
        // stays.
        if (value.toLong() in 0L..100L) {
            slowDownValue = value
        }
    }

    companion object {
        /**
         * Both offsets come from ScreenUtils.dpToPx(10F) and are computed once, when the companion
         * object first loads.
         */
        private val rollingOffset = ScreenUtils.dpToPx(10F).toFloat()
        private val negativeRollingOffset = -ScreenUtils.dpToPx(10F).toFloat()
    }
}
