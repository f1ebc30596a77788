package app.math

/**
 * Returns the sign of the given number [value].
 *
 * - If value is positive, returns 1.
 * - If value is zero, returns 0.
 * - If value is negative, returns -1.
 */
fun sign(value: Long): Int = java.lang.Long.signum(value)

/**
 * Rounds the given value to the nearest integer, clamped to the Int range. If the given number is NaN, an
 * IllegalArgumentException with message "Cannot round NaN value." is thrown.
 */
public fun roundDoubleToInt(value: Double): Int {
    // Checked first because every comparison with NaN is false, so NaN would slip past both
    // clamps.
    if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Clamped before conversion, because toInt wraps: 3e9 rounds to 3000000000L, whose toInt is
    // -1294967296.
    if (value > Int.MAX_VALUE) return Int.MAX_VALUE
    if (value < Int.MIN_VALUE) return Int.MIN_VALUE
    // Halves round upward: 2.5 gives 3 and -2.5 gives -2.
    return java.lang.Math.round(value).toInt()
}

/**
 * Rounds the given value to the nearest integer. If the given number is NaN, an
 * IllegalArgumentException with message "Cannot round NaN value." is thrown.
 */
public fun roundFloatToInt(value: Float): Int {
    if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Math.round on a Float already returns an Int and saturates at the Int bounds.
    return Math.round(value)
}

/**
 * Rounds the given value to the nearest integer. If the given number is NaN, an
 * IllegalArgumentException with message "Cannot round NaN value." is thrown.
 */
public fun roundDoubleToLong(value: Double): Long {
    if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Values beyond the Long range saturate at Long.MIN_VALUE or Long.MAX_VALUE.
    return Math.round(value)
}
