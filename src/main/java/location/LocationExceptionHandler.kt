/*
 * A coroutine exception handler that discards every uncaught exception from the scope it is
 * installed in, so failed launched coroutines neither crash nor get reported.
 */
package location

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class LocationExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Failures of background location work are ignored.
    }
}
