/*
 * Formats and styles vehicle registration numbers. formatNumber regroups raw input into letter and
 * digit groups separated by spaces. styleNumber renders numbers with more than two groups as spans
 * with bold digits and smaller letters. isThreePartNumber counts the groups. Both of those readers
 * split on runs of whitespace, which matches the single spaces that formatNumber inserts.
 */
package car

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

object CarNumberFormatter {

    // Separates letter runs and digit runs (at most three digits per group) with spaces, uppercasing letters.
    @JvmStatic
    fun formatNumber(number: String): String {
        // Counts the digits in the current group and is reset at each break, so a fourth digit in
        // a row starts a new group: "a1234bc" becomes "A 123 4 BC".
        var digitsSeq = 0
        val resultBuilder = StringBuilder()
        for (i in 0 until number.length) {
            val char = number[i]
            val isDigit = char.isDigit()
            if (i > 0 && (isDigit != number[i - 1].isDigit() || digitsSeq == 3)) {
                if (resultBuilder.isNotEmpty()) {
                    resultBuilder.append(" ")
                }
                digitsSeq = 0
            }
            if (isDigit) {
                digitsSeq++
            }
            else {
                // Every non-digit, a space included, is uppercased here and is never counted.
                resultBuilder.append(char.uppercaseChar())
                continue
            }
            resultBuilder.append(char)
        }
        return resultBuilder.toString()
    }

    fun styleNumber(carNumber: String): CharSequence {
        // With fewer than three whitespace-separated groups, the input is returned unstyled.
        return if (carNumber.split(Regex("\\s+")).size > 2) {
            val spannable = SpannableString(carNumber)
            for (i in spannable.indices) {
                if (spannable[i].isDigit()) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else {
                    spannable.setSpan(RelativeSizeSpan(0.78f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // Trailing digits are additionally shown at reduced size.
            var i = spannable.length - 1
            // The loop stops at index 1, so index 0 is never visited. For "A 123 BC 45", only the
            // 4 and 5 get this second 0.78 span.
            while (i > 0 && spannable[i].isDigit()) {
                spannable.setSpan(RelativeSizeSpan(0.78f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                i--
            }
            spannable
        }
        else {
            carNumber
        }
    }

    fun isThreePartNumber(carNumber: String): Boolean {
        return carNumber.split(Regex("\\s+")).size == 3
    }
}
