/*
 * Implements MessagingInteractor by forwarding each call to MessagingRepository with a fixed extra
 * argument of 2. Each call runs inside withContext on this class's scope context, so the
 * repository work executes on Dispatchers.Default while the caller suspends until the result is
 * returned.
 */
package messaging

import app.messaging.MessagingRepository
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class MessagingInteractorImpl(
    private val repository: MessagingRepository
) : MessagingInteractor {

    /**
     * Only the context of this scope is used. Because it carries this SupervisorJob, each
     * withContext block runs as a child of that job rather than of the caller's job.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override suspend fun refreshToken(token: String, appsFlyerId: String): BaseResult =
        withContext(scope.coroutineContext) { repository.sendToken(token, appsFlyerId, 2) }

    override suspend fun sendNotificationCallback(type: Int, callbackId: String): BaseResult =
        withContext(scope.coroutineContext) { repository.sendNotificationCallback(type, callbackId, 2) }

    override suspend fun deleteToken(userPhone: String, userCode: String, token: String): BaseResult =
        withContext(scope.coroutineContext) { repository.deleteToken(userPhone, userCode, token, 2) }
}
