/*
 * Installs as a coroutine context element that handles uncaught coroutine exceptions by discarding
 * them, with no logging and no rethrow.
 */
package app.chat4

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ChatExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // exceptions of chat coroutines are ignored
    }
}
