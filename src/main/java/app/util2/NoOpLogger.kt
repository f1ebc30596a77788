/*
 * Logger implementation whose methods have empty bodies, so every message and throwable is
 * dropped.
 */
package app.util2

import logging.Logger

class NoOpLogger : Logger {

    override fun log(tag: String, message: String) {
    }

    override fun logError(tag: String, throwable: Throwable) {
    }

}
