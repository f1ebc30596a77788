/*
 * Forwards each MessagingInteractor call to MessagingRepository inside withContext on
 * Dispatchers.IO, adds API version 2 to every request and returns the repository's StatusResult
 * unchanged.
 */
package app.messaging2

import app.factory.item.MessagingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import network.result.StatusResult

class MessagingInteractorImp(private val repository: MessagingRepository) : MessagingInteractor {
    /**
     * Only read for its context, which gives every call below the IO dispatcher and this
     * SupervisorJob.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    override suspend fun sendNotificationCallback(type: Int, callbackId: String): StatusResult =
        withContext(scope.coroutineContext) {
            repository.sendNotificationCallback(type, callbackId, API_VERSION)
        }

    override suspend fun deleteToken(
        userPhone: String,
        userCode: String,
        token: String
    ): StatusResult = withContext(scope.coroutineContext) {
        repository.deleteToken(userPhone, userCode, token, API_VERSION)
    }

    override suspend fun refreshToken(token: String): StatusResult = withContext(scope.coroutineContext) {
        repository.sendToken(token, API_VERSION)
    }

    companion object {
        /**
         * Passed as the version argument on all three repository calls.
         */
        private const val API_VERSION = 2
    }
}
