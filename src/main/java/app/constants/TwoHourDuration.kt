/*
 * Exposes two hours as a millisecond count, 7,200,000, for shared use.
 */
package app.constants

import java.util.concurrent.TimeUnit

object TwoHourDuration {

    val twoHoursMillis: Long = TimeUnit.HOURS.toMillis(2)
}
