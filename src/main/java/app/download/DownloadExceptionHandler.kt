/*
 * Coroutine exception handler that discards every exception passed to it. FileDownloader installs
 * it in its download scope under the CoroutineExceptionHandler key.
 */
package app.download

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Skips all exceptions for the download scope.
 */
internal class DownloadExceptionHandler(
  key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // Skipped
  }
}
