/*
 * Serves favorite orders from a cache held in the companion object or from the repository, sharing
 * one request among concurrent callers. getList returns the cached list unless forceNetwork is set
 * or nothing has been cached yet. Otherwise it joins the active request or starts a new one on an
 * IO scope. A successful result fills the cache, which every instance shares.
 */
package favorites

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.session.di.FavoriteOrdersRepository
import ordersresult.FavoriteOrdersResult
import network.result.ResultStatus
import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class FavoriteOrdersInteractorImp(
    private var repository: FavoriteOrdersRepository,
) : FavoriteOrdersInteractor {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later requests can
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ExceptionHandler())

    /**
     * In-flight fetch shared by concurrent callers; it is read and replaced only inside
     * synchronized(this).
     */
    private var pendingRequest: Deferred<FavoriteOrdersResult>? = null
    private val updates = MutableSharedFlow<List<FavoriteOrderEntity>>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override suspend fun getList(forceNetwork: Boolean, retryCount: Int): FavoriteOrdersResult {
        if (!forceNetwork && cached) {
            return FavoriteOrdersResult(ResultStatus.OK, null, cachedOrders)
        }

        // The lock stops two callers who both miss the cache from each starting a repository call.
        val request = synchronized(this) {
            // A finished or cancelled request is replaced, so each new call after completion
            // fetches again.
            if (pendingRequest == null || pendingRequest?.isActive == false) {
                pendingRequest = scope.async {
                    repository.getList(retryCount).apply {
                        if (isSuccess()) {
                            // Only successful results are cached; a failure is returned to the
                            // caller and leaves the earlier cache in place.
                            cachedOrders = data
                            cached = true
                        }
                    }
                }
            }
            pendingRequest!!
        }

        // If the request failed with an exception, await rethrows it here.
        return request.await()
    }

    companion object {
        // Shared between instances.
        @Volatile
        private var cached: Boolean = false
        /**
         * cachedOrders is written before cached, so a reader on another thread that sees cached as
         * true also sees the new list.
         */
        @Volatile
        private var cachedOrders: List<FavoriteOrderEntity> = emptyList()
    }
}

private class ExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    /**
     * Every exception passed to this handler is discarded.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
}
