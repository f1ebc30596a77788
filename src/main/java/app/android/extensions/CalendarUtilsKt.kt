/*
 * Small Calendar and epoch-millisecond helpers.
 */
package app.android.extensions

import java.util.Calendar

/**
 * clone gives an independent copy, so changing it leaves the receiver untouched.
 */
val Calendar.copyCalendar: Calendar
    get() = this.clone() as Calendar

/**
 * Treats the receiver as epoch milliseconds; a time in the future gives a negative result.
 */
val Long.elapsedSince: Long
    get() = System.currentTimeMillis() - this

/**
 * copies year, month, day of month, hour, minute, second and millisecond from [other]
 */
fun Calendar.copyDateTimeFrom(other: Calendar) {
    set(Calendar.YEAR, other[Calendar.YEAR])
    set(Calendar.MONTH, other[Calendar.MONTH])
    set(Calendar.DAY_OF_MONTH, other[Calendar.DAY_OF_MONTH])
    set(Calendar.HOUR_OF_DAY, other[Calendar.HOUR_OF_DAY])
    set(Calendar.MINUTE, other[Calendar.MINUTE])
    set(Calendar.SECOND, other[Calendar.SECOND])
    set(Calendar.MILLISECOND, other[Calendar.MILLISECOND])
}
