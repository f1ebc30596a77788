/*
 * Supplies a coroutine context element that takes uncaught exceptions of coroutines launched in
 * the panel's main-thread scope.
 */
package app.rating.di

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DefaultExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        // Errors of the panel's coroutines are ignored.
    }
}
