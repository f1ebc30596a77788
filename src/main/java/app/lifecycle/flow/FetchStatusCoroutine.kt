/*
 * Returns a suspend lambda that, when invoked, calls fetchStatus with the captured request and
 * dispatcher.
 */
package app.lifecycle.flow

import kotlinx.coroutines.CoroutineDispatcher

internal fun fetchStatusBlock(
    statusFetcher: StatusFetcher,
    request: StatusRequest,
    dispatcher: CoroutineDispatcher
): suspend () -> Unit = {
    statusFetcher.fetchStatus(request, dispatcher)
}
