/*
 * Stores a signed span of time as one millisecond count. The companion factories convert larger
 * units into that count, and the operators build new instances from it. The in* properties convert
 * back and truncate. Ordering, equality and toString all read the same count.
 */
package ru.alneria.sdk

import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Equality, hashCode and compareTo all use value, so they agree with each other.
 */
data class Duration(
    internal val value: Long, // in milliseconds
) : Comparable<Duration> {

    companion object {

        @JvmField
        val ZERO = Duration(0)

        /**
         * TimeUnit.toMillis clamps to Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping when
         * the count is too large.
         */
        @JvmStatic
        fun ofDays(days: Long) = Duration(TimeUnit.DAYS.toMillis(days))

        @JvmStatic
        fun ofHours(hours: Long) = Duration(TimeUnit.HOURS.toMillis(hours))

        @JvmStatic
        fun ofMilliseconds(milliseconds: Long) = Duration(milliseconds)

        @JvmStatic
        fun ofMinutes(minutes: Long) = Duration(TimeUnit.MINUTES.toMillis(minutes))

        @JvmStatic
        fun ofSeconds(seconds: Long) = Duration(TimeUnit.SECONDS.toMillis(seconds))
    }

    operator fun plus(other: Duration) = Duration((this.value + other.value))

    operator fun minus(other: Duration) = Duration((this.value - other.value))

    operator fun unaryMinus() = Duration(-(this.value))

    operator fun times(scale: Int) = Duration((this.value * scale))

    /**
     * Rounds to the nearest millisecond, so 3 ms * 0.5 = 1.5 becomes 2 ms; a NaN product throws
     * IllegalArgumentException.
     */
    operator fun times(scale: Double) = Duration((this.value * scale).roundToLong())

    /**
     * Integer division truncates toward zero, so 7 ms / 2 gives 3 ms; dividing by 0 throws
     * ArithmeticException.
     */
    operator fun div(scale: Int) = Duration((this.value / scale))

    /**
     * Dividing by 0.0 yields infinity, which roundToLong clamps to a Long bound, while 0 ms / 0.0
     * is NaN and throws.
     */
    operator fun div(scale: Double) = Duration((this.value / scale).roundToLong())

    val inMilliseconds: Long
        get() = this.value

    /**
     * Truncates, so 1999 ms reads as 1 second.
     */
    val inSeconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(this.value)

    val inMinutes: Long
        get() = TimeUnit.MILLISECONDS.toMinutes(this.value)

    val inHours: Long
        get() = TimeUnit.MILLISECONDS.toHours(this.value)

    val inDays: Long
        get() = TimeUnit.MILLISECONDS.toDays(this.value)

    override fun compareTo(other: Duration) = this.value.compareTo(other.value)

    /**
     * Hours do not wrap at 24, so two days print as 48:00:00; -3723004 ms splits into 1 h, 2 min,
     * 3 s and 4 ms, giving -01:02:03.004.
     */
    override fun toString(): String {
        val duration = abs(this.value)
        var ms: Long = duration
        val hours = TimeUnit.MILLISECONDS.toHours(ms)
        ms -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms)
        ms -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms)
        ms -= TimeUnit.SECONDS.toMillis(seconds)
        var result = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        // The fraction is added only when non-zero, so whole seconds print without it.
        if (ms != 0L)
            result += String.format(".%03d", ms)
        if (this.value < 0)
            result = StringBuilder(result).insert(0, "-").toString()
        return result
    }
}
