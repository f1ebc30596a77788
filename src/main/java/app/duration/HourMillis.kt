/*
 * Exposes the number of milliseconds in one hour, computed once through TimeUnit.
 */
package app.duration

import java.util.concurrent.TimeUnit

object HourMillis {

    private val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)

    val oneHourMillis: Long
        get() = ONE_HOUR_MILLIS
}
