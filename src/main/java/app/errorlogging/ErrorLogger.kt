/*
 * Contract for error reporters: init with device, session and user id, then record exceptions,
 * messages and custom keys.
 */
package app.errorlogging

import android.content.Context

interface ErrorLogger {

    fun logError(text: String, e: Throwable)

    fun init(context: Context, device: String?, session: String?, id: String?)

    fun setKey(key: String, value: String)

    fun recordException(e: Throwable)

    fun logMessage(message: String)
}
