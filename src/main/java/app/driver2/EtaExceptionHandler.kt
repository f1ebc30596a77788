/*
 * Installs a coroutine exception handler whose handleException does nothing, so uncaught failures
 * reaching it are dropped.
 */
package app.driver2

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class EtaExceptionHandler: AbstractCoroutineContextElement(
    CoroutineExceptionHandler.Key
), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // Failures of ETA jobs are ignored
  }

}
