/*
 * Wraps one bindSession call as a suspend lambda, so the stored repository, body and scope run
 * together when invoked.
 */
package spay.sdk.internal

import kotlinx.coroutines.CoroutineScope
import spay.sdk.domain.model.request.BindingSessionIdRequestBody

class BindingSessionRequestCoroutine(
    val repository: BindingSessionRepository,
    val body: BindingSessionIdRequestBody,
    val scope: CoroutineScope
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.bindSession(body, scope)
    }
}
