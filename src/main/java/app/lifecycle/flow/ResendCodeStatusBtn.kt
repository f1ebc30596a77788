/*
 * Immutable state for a resend-code button: a text resource, an optional plurals resource, a text
 * color that defaults to grey, an optional timer tick and a clickable flag, false by default.
 * Equality and hashing cover all five fields, so two states built from the same values compare
 * equal.
 */
package app.lifecycle.flow

import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import spay.sdk.R

class ResendCodeStatusBtn(
    @StringRes val textRes: Int,
    @PluralsRes val pluralsRes: Int? = null,
    @ColorRes val textColorRes: Int = R.color.spay_text_color_grey,
    val timerTick: Long? = null,
    val isClickable: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResendCodeStatusBtn) return false

        if (textRes != other.textRes) return false
        if (pluralsRes != other.pluralsRes) return false
        if (textColorRes != other.textColorRes) return false
        if (timerTick != other.timerTick) return false
        if (isClickable != other.isClickable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = textRes
        // Resource ids are plain Ints and feed the hash directly; a missing pluralsRes counts as
        // 0.
        result = 31 * result + (pluralsRes ?: 0)
        result = 31 * result + textColorRes
        result = 31 * result + (timerTick?.hashCode() ?: 0)
        // The clickable flag adds 1 when true and 0 when false.
        result = 31 * result + (if (isClickable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ResendCodeStatusBtn(textRes=$textRes, pluralsRes=$pluralsRes, textColorRes=$textColorRes, timerTick=$timerTick, isClickable=$isClickable)"
    }
}
