/*
 * Animates a percentage rising to a higher value within 0..100, with rolling digit views for
 * units, tens and hundreds, a postfix, and a plain text view as fallback. setCounterValues must
 * run first: it stores the target and the step count delta and sets each digit's start.
 * startRolling then rolls the units by delta steps, and its per-cycle callback advances tens and
 * hundreds. Text style and color can come from XML attributes read at construction.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.percentagerollingcounter

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.common.ui.TypedArrayUtils
import com.zennomex.resources.loyaltyprogram.LayoutIds
import com.zennomex.resources.loyaltyprogram.StyleableIds
import com.zennomex.resources.loyaltyprogram.ViewIds
import kotlin.math.absoluteValue

class PercentageRollingCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val unitsView: RollingDigitsView
    private val tensView: RollingDigitsView
    private val hundredsView: RollingDigitsView
    private val postfixView: AppCompatTextView
    private val finalValueView: AppCompatTextView

    /**
     * Number of unit steps to roll; it stays 0 until a valid setCounterValues, which makes
     * startRolling a no-op.
     */
    private var delta = 0
    private var targetValue = 0

    init {
        ViewUtils.inflateLayout(LayoutIds.layout_rolling_counter).apply {
            unitsView = findViewById(ViewIds.units_value)
            tensView = findViewById(ViewIds.tens_value)
            hundredsView = findViewById(ViewIds.hundreds_value)
            postfixView = findViewById(ViewIds.postfix)
            finalValueView = findViewById(ViewIds.final_value)
        }

        attrs?.let {
            // The TypedArray is recycled in finally even if reading fails; text color is applied
            // only when the attribute is present.
            context.theme.obtainStyledAttributes(it, StyleableIds.PercentageRollingCounter, 0, 0).apply {
                try {
                    setTextStyle(getResourceId(StyleableIds.PercentageRollingCounter_text_style, 0))
                    TypedArrayUtils.getColorOrNull(this, StyleableIds.PercentageRollingCounter_text_color)
                        ?.let { setTextColor(it) }
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun hideAllDigits() {
        ViewUtils.setShown(unitsView, false)
        ViewUtils.setShown(tensView, false)
        ViewUtils.setShown(hundredsView, false)
        ViewUtils.setShown(postfixView, false)
    }

    /**
     * Swaps the digits for the final text only when that text is non-blank; otherwise the digits
     * stay as they are.
     */
    private fun showFinalValueIfEmpty() {
        if (!finalValueView.text.isNullOrBlank()) {
            hideAllDigits()
            ViewUtils.setShown(finalValueView, true)
        }
    }

    private fun rollTens(index: Int, duration: Long) {
        tensView.rollTo(index, duration)
    }

    private fun rollHundreds(duration: Long) {
        hundredsView.rollTo(1, duration)
    }

    /**
     * Larger deltas get more slow-down steps with a shorter cap, e.g. delta 35 gives (35 / 10) * 2
     * = 6 with 120, and delta 1 gives 0 with 120.
     */
    private fun getSlowDownRollingParams() = when (delta) {
        in 2..4 -> Pair(1, 160)
        in 5..9 -> Pair(2, 160)
        else -> Pair((delta / 10) * 2, 120)
    }

    fun startRolling() {
        if (delta <= 0) {
            return
        }

        // Bigger jumps roll faster: delta 30 gives 150, and anything above 50 gives a flat 100.
        val duration = if (delta <= 50) 180 - delta.toLong() else 100L
        val (slowDownRollingValue, maxSlowDownAnimationDuration) = getSlowDownRollingParams()
        unitsView.setSlowDownRollingValue(slowDownRollingValue)
        unitsView.setMaxSlowDownAnimationDuration(maxSlowDownAnimationDuration)
        unitsView.rollFrom(delta, duration)
        unitsView.setEndOfOneAnimationCycleCallback { index, digit, currentDuration ->
            //check for the units digit wrapping between 9 and 0
            if ((digit == 9 && index >= 1) || (((index + 1) == delta) && digit == 0)) {
                // The tens digit is derived from the target and the callback index, e.g. target 52
                // at index 3 gives (52 - 3 + 1) / 10 = 5. A result of 10, as for target 100 at
                // index 1, wraps to 0, which also rolls hundreds to 1.
                val tensDigit = (targetValue - index + 1).div(10).let { if (it == 10) 0 else it }

                rollTens(tensDigit, currentDuration)

                //when new hundred is coming - roll it from 0 to 1
                if (tensDigit == 0) {
                    rollHundreds(currentDuration)
                }
            }

            if (index == 0) {
                showFinalValueIfEmpty()
            }
        }
    }

    fun setCounterValues(previousValue: Int, value: Int, postfix: String?, finalValue: CharSequence?) {
        // The final text is stored first, so both the fallback branch here and the swap after
        // rolling in startRolling can show it.
        finalValueView.text = finalValue

        //Set final text if can't animate counter or counter goes down.
        if (!isValidTransition(previousValue, value)) {
            hideAllDigits()
            ViewUtils.setShown(finalValueView, !finalValue.isNullOrBlank())
            return
        }

        targetValue = value
        // delta is 1..100 here because isValidTransition requires from < to inside 0..100.
        delta = (previousValue - value).absoluteValue

        val unitsPrevDigit = previousValue % 10
        ViewUtils.setShown(unitsView, true)
        unitsView.setStartValue(unitsPrevDigit)

        val tensPrevDigit = (previousValue % 100) / 10
        val tensNextDigit = (value % 100) / 10
        // Example: 37 to 52 shows tens starting at 3, 3 to 8 hides tens, and 5 to 100 shows tens
        // with no start digit because a value of 100 forces it.
        val showTens = tensPrevDigit != 0 || tensNextDigit != 0 || value == 100

        ViewUtils.setShown(tensView, showTens)
        tensView.setStartValue(if (tensPrevDigit != 0) tensPrevDigit else null)

        // Hundreds appear only for a target of exactly 100 and start empty.
        ViewUtils.setShown(hundredsView, value == 100)
        hundredsView.setStartValue(null)

        ViewUtils.setShown(postfixView, !postfix.isNullOrBlank())
        postfixView.text = postfix

        ViewUtils.setShown(finalValueView, false)
    }

    fun setFinalText(text: CharSequence?) {
        hideAllDigits()
        finalValueView.text = text
        ViewUtils.setShown(finalValueView, !text.isNullOrBlank())
    }

    fun setTextColor(@ColorInt color: Int) {
        unitsView.setTextColor(color)
        tensView.setTextColor(color)
        hundredsView.setTextColor(color)
        postfixView.setTextColor(color)
        finalValueView.setTextColor(color)
    }

    fun setTextStyle(@StyleRes styleRes: Int) {
        unitsView.setTextStyle(styleRes)
        tensView.setTextStyle(styleRes)
        hundredsView.setTextStyle(styleRes)
        TextViewCompat.setTextAppearance(postfixView, styleRes)
        TextViewCompat.setTextAppearance(finalValueView, styleRes)
    }

    private fun isValidTransition(from: Int, to: Int): Boolean {
        // Only strictly increasing values that both lie within 0..100 animate; 50 to 40 or 100 to
        // 100 fall back to the final text.
        return ((from < to) && (from in 0..100) && (to in 0..100))
    }
}
