/*
 * Contract for error-reporting back ends. The log and logError overloads default to logMessage or
 * logException, so implementers supply only the five abstract methods.
 */
package errorlog

import android.content.Context

interface ErrorLogger {

    fun initialize(context: Context, device: String?, session: String?, id: String?)

    fun logException(t: Throwable)

    fun logMessage(message: String)

    fun logMessageWithThrowable(message: String, t: Throwable)

    fun logExceptionWithKeys(t: Throwable, customKeys: Map<String, String>)

    fun log(message: String) = logMessage(message)

    fun log(t: Throwable) = logException(t)

    fun logError(message: String) = logMessage(message)

    fun logError(t: Throwable) = logException(t)
}
