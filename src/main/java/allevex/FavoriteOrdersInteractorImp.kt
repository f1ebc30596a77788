/*
 * Loads favorite orders through FavoriteOrdersRepository, caching a successful result and sharing
 * one in-flight request among concurrent callers. getList answers from the cache unless
 * forceNetwork is set. Otherwise, under a lock, it reuses a running request or starts one on an IO
 * scope, and every caller awaits that same Deferred. The cache sits in the companion object, so
 * every instance shares it.
 */
package allevex

import app.factory.FavoriteOrdersRepository
import app.favorite.FavoriteOrdersState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import result.ResultStatus
import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity

class FavoriteOrdersInteractorImp(
    private val repository: FavoriteOrdersRepository
) : FavoriteOrdersInteractor {
    // Failures of a request reach the caller through await(); the handler ignores them.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val listChannel = MutableSharedFlow<List<FavoriteOrderEntity>>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Stays set after the request completes, so isActive decides whether a new request starts.
     */
    private var pendingRequest: Deferred<FavoriteOrdersState>? = null

    override suspend fun getList(forceNetwork: Boolean, retryCount: Int): FavoriteOrdersState {
        if (!forceNetwork && cacheValid) {
            return FavoriteOrdersState(
                status = ResultStatus.OK,
                error = null,
                orders = cachedOrders,
            )
        }
        val request = synchronized(this) {
        // A caller arriving mid-request joins it, so that request's retryCount is the one used.
        if (pendingRequest?.isActive != true) {
            pendingRequest = scope.async {
                repository.getList(retryCount = retryCount).also {
                    // A failed result still reaches the caller but leaves the previous cache
                    // untouched.
                    if (it.isSuccess) {
                        cachedOrders = it.orders
                        cacheValid = true
                    }
                }
            }
        }
        pendingRequest!!
        }
        return request.await()
    }

    companion object {
        /**
         * Nothing in this class clears cacheValid once it is set.
         */
        @Volatile
        private var cachedOrders: List<FavoriteOrderEntity> = emptyList()
        @Volatile
        private var cacheValid: Boolean = false
    }
}
