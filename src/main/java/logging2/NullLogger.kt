package logging2

import logging.Logger

/**
 * The logger that app.di.AppModule binds for the app graph: it drops every line and event.
 */
object NullLogger : Logger {
    override fun log(tag: String, message: String) = Unit

    override fun logError(tag: String, throwable: Throwable) = Unit
}
