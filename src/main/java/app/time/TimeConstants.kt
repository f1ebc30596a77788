/*
 * Holds one shared constant: an hour in milliseconds, that is 3,600,000.
 */
package app.time

import java.util.concurrent.TimeUnit

object TimeConstants {
    val hourMillis = TimeUnit.HOURS.toMillis(1)
}
