/*
 * Packs a set of positive integer ids into a compact string of bits and back again. encode writes
 * one character per id position, from the highest id down to 1, forces position 10 to '1', and can
 * shrink long zero runs with compress. decode expands those runs, reverses the string so that
 * index i stands for id i+1, and collects the set positions. withMoversIds adds the id tied to a
 * service mode before encoding.
 */
package app.core.price

import kotlin.math.max
import payments.ServiceMode

object RunLengthCodec {

    /**
     * Returns a new set and leaves the receiver unchanged; modes other than these two add nothing.
     */
    fun Set<Int>.withMoversIds(moversType: ServiceMode): Set<Int> =
        toMutableSet().apply {
            when (moversType) {
                ServiceMode.DRIVER_HELP -> add(95)
                ServiceMode.TAKELAJ -> add(96)
                else -> {}
            }
        }

    fun encode(ids: Set<Int>, zip: Boolean): String {
        // The string is at least 10 characters long, so position 10 always exists; ids below 1 are
        // never written.
        val orderBitsCount = max(10, ids.maxOrNull() ?: 0)
        if (orderBitsCount > 0) {
            return buildString(orderBitsCount) {
                // Highest id first; bit 10 is always set and skipped by decode()
                for (i in orderBitsCount downTo 1) {
                    when {
                        i == 10 -> append("1")
                        i in ids -> append("1")
                        else -> append("0")
                    }
                }
            }.let { if (zip) it.compress() else it }
        }
        return ""
    }

    fun decode(options: String): Set<Int> {
        if (options.isEmpty()) return emptySet()
        // Worked example: ids {2, 5} encode to 1000010010 and compress to 1a410010. Decompression
        // restores 1000010010 and reversal gives 0100100001. The ones sit at indices 1, 4 and 9;
        // index 9 is dropped, and the rest map to {2, 5}.
        val decompressed = options.decompress().reversed()
        val bits = ArrayList<Int>()
        for (i in decompressed.indices) {
            if (decompressed[i] == '1' && i + 1 != 10) {
                bits.add(i)
            }
        }
        return bits.map { it + 1 }.toSet()
    }

    // Replaces runs of more than two zeros with 'a', 'b' or 'c' followed by the run length
    // ('a' for one digit, 'b' for two, 'c' for three).
    private fun String.compress(): String {
        var extra = 0
        var res = ""
        for (c in this) {
            if (c == '0') {
                extra++
            } else {
                // Only runs of three or more zeros are replaced, since a marker plus one digit
                // already takes two characters.
                if (extra > 2) {
                    res += when {
                        extra >= 100 -> 'c' + extra.toString()
                        extra >= 10 -> 'b' + extra.toString()
                        else -> 'a' + extra.toString()
                    }
                    extra = 0
                } else {
                    while (extra > 0) {
                        res += '0'
                        extra--
                    }
                }
                res += c
            }
        }
        // Flushes a zero run that ends the string.
        if (extra > 2) {
            res += when {
                extra >= 100 -> 'c' + extra.toString()
                extra >= 10 -> 'b' + extra.toString()
                else -> 'a' + extra.toString()
            }
        } else {
            while (extra > 0) {
                res += '0'
                extra--
            }
        }
        return res
    }

    // Reverses compress(): expands each length marker back into that many zeros.
    private fun String.decompress(): String {
        var res = ""
        var extra = 0
        var l = ""

        for (c in this) {
            if (c == 'a') {
                extra = 1
            } else if (c == 'b') {
                extra = 2
            } else if (c == 'c') {
                extra = 3
            } else if (extra != 0) {
                extra--
                l += c
                if (extra == 0) {
                    for (i in 0 until (l.toIntOrNull() ?: 0)) {
                        res += '0'
                    }
                    l = ""
                }
            } else {
                res += c
            }
        }

        return res
    }
}
