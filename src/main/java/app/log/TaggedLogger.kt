/*
 * Declares logging by tag at verbose, info and debug levels, along with keyed events and uncaught
 * thread exceptions.
 */
package app.log

interface TaggedLogger {
    fun verbose(tag: String, message: String)
    fun info(tag: String, message: String)
    fun logEvent(key: String, data: Map<String, Any?>)
    fun debug(tag: String, message: String)

    fun logUncaught(thread: Thread, throwable: Throwable)
}
