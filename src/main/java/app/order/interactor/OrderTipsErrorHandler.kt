/*
 * A coroutine exception handler that discards every uncaught exception; OrderTipsInteractorImp
 * installs it in its scope's context.
 */
package app.order.interactor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

@Suppress("EXPERIMENTAL_API_USAGE")
class OrderTipsErrorHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Uncaught coroutine exceptions are ignored.
    }
}
