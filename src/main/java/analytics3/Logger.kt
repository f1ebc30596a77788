/*
 * Declares a logging contract for tagged messages and tagged errors.
 */
package analytics3

interface Logger {
    fun log(tag: String, message: String)
    fun logError(tag: String, throwable: Throwable)
}
