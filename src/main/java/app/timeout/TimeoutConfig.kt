/*
 * Exposes a fixed five-minute timeout, 300000 milliseconds, through a read-only property.
 */
package app.timeout

import java.util.concurrent.TimeUnit

object TimeoutConfig {
    private val TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5L)

    val timeoutMillis: Long
        get() = TIMEOUT_MILLIS
}
