/*
 * Supplies one fixed timeout of five minutes, in milliseconds (300000).
 */
package config

import java.util.concurrent.TimeUnit

object TimeoutConfig {
    private val TIMEOUT = TimeUnit.MINUTES.toMillis(5)

    fun getTimeout() = TIMEOUT
}
