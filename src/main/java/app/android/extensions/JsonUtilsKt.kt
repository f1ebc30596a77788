/*
 * Nullable JSON getters, plus bit tests on Long flags.
 */
package app.android.extensions

import org.json.JSONObject

fun JSONObject.optDoubleOrNull(key: String): Double? {
    val value = optDouble(key, Double.NaN)
    return if (value.isNaN()) null else value
}

fun JSONObject.optIntOrNull(key: String): Int? {
    // A stored Int.MIN_VALUE also comes back as null.
    val value = optInt(key, Int.MIN_VALUE)
    return if (value == Int.MIN_VALUE) null else value
}

/**
 * For example, 5L hasBit 2 is true, because 5 and 4 equals 4.
 */
internal infix fun Long.hasBit(bit: Int) = this and (1L shl bit) != 0L
internal infix fun Long.setBit(bit: Int) = this or (1L shl bit)
