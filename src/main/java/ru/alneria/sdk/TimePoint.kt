/*
 * Represents an instant as a Duration measured from the epoch, so every comparison and arithmetic
 * step delegates to Duration. Factory methods build instants from whole seconds, minutes, hours,
 * days or milliseconds since the epoch, and now() reads the current wall-clock milliseconds from
 * Calendar. Equality and hashing come from the data class over that single field.
 */
package ru.alneria.sdk

import java.util.Calendar

data class TimePoint(
    public val timeFromEpoch: Duration
) : Comparable<TimePoint> {
    private constructor(timeFromEpochMilliseconds: Long) : this(Duration(timeFromEpochMilliseconds))

    private val value: Long
        get() = timeFromEpoch.value

    companion object {
        @JvmField
        public val EPOCH: TimePoint = TimePoint(Duration.ZERO)
        @JvmField
        public val INFINITY: TimePoint = ofEpochMilliseconds(Long.MAX_VALUE)

        @JvmStatic
        public fun now(): TimePoint = TimePoint(Duration(Calendar.getInstance().timeInMillis))

        @JvmStatic
        public fun ofEpochSeconds(seconds: Long): TimePoint = TimePoint(seconds.seconds)

        @JvmStatic
        public fun ofEpochMinutes(minutes: Long): TimePoint = TimePoint(minutes.minutes)

        @JvmStatic
        public fun ofEpochHours(hours: Long): TimePoint = TimePoint(hours.hours)

        @JvmStatic
        public fun ofEpochDays(days: Long): TimePoint = TimePoint(days.days)

        @JvmStatic
        public fun ofEpochMilliseconds(milliseconds: Long): TimePoint =
            TimePoint(
                milliseconds.milliseconds
            )
    }

    /**
     * Two instants give a Duration, e.g. ofEpochSeconds(10) minus ofEpochSeconds(4) is six
     * seconds, whereas subtracting a Duration below gives a new TimePoint.
     */
    public operator fun minus(other: TimePoint): Duration = timeFromEpoch.minus(other.timeFromEpoch)

    public operator fun plus(duration: Duration): TimePoint = TimePoint(timeFromEpoch.plus(duration))

    public operator fun minus(duration: Duration): TimePoint = TimePoint(timeFromEpoch.minus(duration))

    override fun compareTo(other: TimePoint): Int = timeFromEpoch.compareTo(
        other.timeFromEpoch
    )

    override fun toString(): String = "TimePoint($timeFromEpoch)"
}
