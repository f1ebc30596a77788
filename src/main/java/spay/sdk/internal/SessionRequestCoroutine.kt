/*
 * A suspend lambda that runs repository.requestSession with the captured request and scope when
 * invoked.
 */
package spay.sdk.internal

import kotlinx.coroutines.CoroutineScope

class SessionRequestCoroutine(
    val repository: SessionRepository,
    val request: SessionRequest,
    val scope: CoroutineScope
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.requestSession(request, scope)
    }
}
