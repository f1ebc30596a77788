/*
 * Formats plate numbers into spaced groups and styles them for display. formatNumber uppercases
 * letters and puts a space wherever letters meet digits and after every three digits in a row.
 * highlightCarNumber and hasThreeParts both split on whitespace, so they depend on those spaces.
 */
package car.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

object CarNumberFormatter {

    @JvmStatic
    fun formatNumber(number: String): String {
        val builder = StringBuilder()
        /** Количество подряд идущих цифр в текущей группе */
        var serialSymbols = 0
        var wasLastDigit = false
        for (element in number) {
            val isDigitElement = element.isDigit()
            // For example, "a123bc4567" becomes "A 123 BC 456 7". Letters reset the count, so a
            // run of letters is never split.
            if (isDigitElement != wasLastDigit || serialSymbols == MAX_SERIAL_SYMBOLS) {
                if (builder.isNotEmpty()) {
                    builder.append(" ")
                }
                serialSymbols = 0
            }
            val char = if (isDigitElement) {
                ++serialSymbols
                element
            } else {
                serialSymbols = 0
                element.uppercaseChar()
            }
            builder.append(char)
            wasLastDigit = isDigitElement
        }
        return builder.toString()
    }

    fun highlightCarNumber(carNumber: String): CharSequence {
        val parts = carNumber.split("\\s+".toRegex())
        // Text with fewer than three whitespace-separated parts is returned unstyled. "A 123 BC
        // 77" has four parts, so it is styled.
        return if (parts.size > 2) {
            val spannable = SpannableString(carNumber)
            // Digits are bold, other characters are shrunk
            for (i in spannable.indices) {
                val char = spannable[i]
                if (char.isDigit()) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    spannable.setSpan(RelativeSizeSpan(0.78f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // Trailing digits are shrunk as well
            for (i in spannable.length - 1 downTo 1) {
                val char = spannable[i]
                if (char.isDigit()) {
                    spannable.setSpan(RelativeSizeSpan(0.78f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    break
                }
            }
            spannable
        } else {
            carNumber
        }
    }

    /**
     * This checks for exactly three parts, whereas highlightCarNumber styles any text with more
     * than two.
     */
    fun hasThreeParts(carNumber: String) =
        carNumber.split("\\s+".toRegex()).size == 3

    /** Максимальное количество идущих подряд цифр в одной группе номера машины */
    private const val MAX_SERIAL_SYMBOLS = 3
}
