/*
 * Provides a coroutine exception handler that discards uncaught failures instead of passing them
 * on to default handling.
 */
package tgf.core.sensors.compass

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Callers must pass CoroutineExceptionHandler.Key, or coroutines won't look up this element as
 * their handler.
 */
internal class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    // Exceptions from the sensor scope are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}
