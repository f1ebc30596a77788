/*
 * Coroutine exception handler that discards every exception, so uncaught failures in coroutines
 * carrying it never reach the default handler.
 */
package app.driver.eta

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class EtaExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Failed ETA calculations are ignored.
    }
}
