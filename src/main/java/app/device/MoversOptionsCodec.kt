/*
 * Converts a set of integer option ids into a string of '0'/'1' flags and back, with optional
 * shortening of long zero runs. encodeOptions writes one flag per position from the highest id
 * down to 1, and always sets position 10. When zipping, encodeZeroRuns shortens the result.
 * decodeOptions undoes this by running decodeZeroRuns, reading the set positions from the right
 * and dropping position 10. addMoversOptions can add the id for the movers mode before encoding.
 */
package app.device

import app.taxi.DriverHelpMode
import kotlin.math.max

object MoversOptionsCodec {

    /**
     * Returns a copy of the set with 95 added for DRIVER_HELP or 96 for TAKELAJ, and nothing added
     * for any other mode; the receiver itself is not changed.
     */
    fun Set<Int>.addMoversOptions(moversType: DriverHelpMode): Set<Int> =
        toMutableSet().apply {
            when (moversType) {
                DriverHelpMode.DRIVER_HELP -> add(95)
                DriverHelpMode.TAKELAJ -> add(96)
                else -> {}
            }
        }

    // Replaces runs of more than two zeros with a prefix ('a', 'b' or 'c' by digit count) and the run length.
    private fun encodeZeroRuns(input: String): String {
        val sb = StringBuilder()
        var zeroCount = 0

        for (char in input.toCharArray()) {
            when {
                char == '0' -> zeroCount++
                zeroCount > 2 -> {
                    sb.append(
                        when {
                            zeroCount >= 100 -> "c$zeroCount"
                            zeroCount >= 10 -> "b$zeroCount"
                            else -> "a$zeroCount"
                        }
                    )
                    zeroCount = 0
                    sb.append(char)
                }
                else -> {
                    // Runs of one or two zeros are copied as literal zeros, so no prefix letter
                    // ever stands for fewer than three zeros.
                    while (zeroCount > 0) {
                        sb.append('0')
                        zeroCount--
                    }
                    sb.append(char)
                }
            }
        }
        // A zero run at the end of the input has no following character to end it, so it is
        // written here using the same rules.
        if (zeroCount > 2) {
            sb.append(
                when {
                    zeroCount >= 100 -> "c$zeroCount"
                    zeroCount >= 10 -> "b$zeroCount"
                    else -> "a$zeroCount"
                }
            )
        } else while (zeroCount > 0) {
            sb.append('0')
            zeroCount--
        }

        return sb.toString()
    }


    fun encodeOptions(ids: Set<Int>, zip: Boolean): String {
        // The width is the larger of 10 and the highest id, so positions 1..10 are always present.
        // For example, ids {3, 12} give 12 flags.
        val maxOptionId10  = max(10, ids.maxOrNull() ?: 0)

        if (maxOptionId10 > 0) {
            val sb = StringBuilder(maxOptionId10)
            for (i in 0 until maxOptionId10) {
                // Positions count down from the width to 1, so the leftmost flag belongs to the
                // highest id. For example, ids {3} give "1000000100", which zips to "1a6100".
                val separator = maxOptionId10 - i
                // Position 10 is always set
                when {
                    separator == 10 -> sb.append("1")
                    ids.contains(separator) -> sb.append("1")
                    else -> sb.append("0")
                }
            }
            return if (zip) {
                encodeZeroRuns(sb.toString())
            } else {
                sb.toString()
            }
        } else return ""
    }


    // Expands the zero runs written by encodeZeroRuns.
    private fun decodeZeroRuns(input: String): String {
        val sb = StringBuilder()
        var exceptionMaskNumbers = ""
        var digitsLeft = 0
        // The letter sets how many digits of run length follow. Those digits are collected, and
        // the matching number of zeros is appended once they are complete. For example, "1a6100"
        // expands to "1000000100".
        for (char in input.toCharArray()) {
            when (char) {
                'a' -> digitsLeft = 1
                'b' -> digitsLeft = 2
                'c' -> digitsLeft = 3
                else -> when {
                    digitsLeft != 0 -> {
                        digitsLeft--
                        exceptionMaskNumbers += char
                        if (digitsLeft == 0) {
                            exceptionMaskNumbers.toIntOrNull()
                                ?.let { (0 until it).onEach { sb.append('0') } }
                            exceptionMaskNumbers = ""
                        }
                    }
                    else -> sb.append(char)
                }
            }
        }
        return sb.toString()
    }


    fun decodeOptions(options: String): Set<Int> {

        // Empty input gives an empty set. The string is reversed so that index 0 is id 1, and
        // index 9 is dropped as the fixed marker. This means an id of 10 never survives a round
        // trip. For example, "1000000100" gives {3}.
        return if (options.isEmpty()) emptySet() else decodeZeroRuns(options).reversed()
            .mapIndexedNotNull { index, char -> if (char == '1') index else null }
            .filterNot { it + 1 == 10 }
            .map { it + 1 }.toSet()
    }
}
