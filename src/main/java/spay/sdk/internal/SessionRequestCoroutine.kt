package spay.sdk.internal

class SessionRequestCoroutine(
    val repository: SessionRepository,
    val request: SessionRequest,
    val scope: k50.g0_2
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Runs requestSession only when invoked, passing scope through unchanged.
        repository.requestSession(request, scope)
    }
}
