/*
 * Forwards tagged verbose, debug and info calls to Logger2 at matching levels. Uncaught throwables
 * are logged at wtf level under the fixed tag "AppCrash", and the thread argument is not used.
 */
package app.logging2

import app.log.TaggedLogger
import logging.Logger2

object AppLogger : TaggedLogger {
    override fun verbose(tag: String, message: String) {
        Logger2.t(tag).v(message)
    }

    override fun debug(tag: String, message: String) {
        Logger2.t(tag).d(message)
    }

    override fun info(tag: String, message: String) {
        Logger2.t(tag).i(message)
    }

    override fun logUncaught(thread: Thread, throwable: Throwable) {
        Logger2.t("AppCrash").wtf(throwable)
    }

    override fun logEvent(key: String, data: Map<String, Any?>) {
        // Events are not recorded by this logger.
    }
}
