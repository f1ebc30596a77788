/*
 * Implements the receipt operations by delegating to the repository on a private IO scope.
 * Successful receipt URLs are cached per order in memory. Concurrent client notifications for the
 * same order share one running request.
 */
package app.order.interactor

import app.order.repository.OrderActionsRepository
import app.order.result.RideReceiptResult
import app.order.result.UrlResult
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.HashMap

class OrderActionsImp internal constructor(

    private val repository: OrderActionsRepository
) : OrderReceiptInteractor {

    /**
     * SupervisorJob keeps one failed child from cancelling the others. The handler only sees
     * exceptions from launched coroutines; an async failure is rethrown by await instead.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + OrderActionsErrorHandler())

    private val receiptsCache = Collections.synchronizedMap(HashMap<Long, UrlResult>())
    private val pendingCache = Collections.synchronizedMap(HashMap<Long, Any>())

    override suspend fun getOrderReceiptInfo(orderId: Long): RideReceiptResult = withContext(scope.coroutineContext) {

        repository.loadReceiptInfo(orderId)
    }

    override suspend fun getOrderReceipt(orderId: Long): UrlResult {

        // A cache hit returns without switching context or calling the repository.
        synchronized(receiptsCache) {
            val cached = receiptsCache[orderId]
            if (cached != null) return cached
        }

        return withContext(scope.coroutineContext) {

            val response = repository.loadReceiptUrl(orderId)

            // Only OK responses are cached, so a failed load is retried on the next call; entries
            // are never removed.
            if (response.isOk) {
                synchronized(receiptsCache) {
                    receiptsCache[orderId] = response
                }
            }

            response
        }
    }


    override suspend fun sendClientNotified(orderId: Long): BaseResult {

        // Only one notification per order runs at a time. A call made while one is active for the
        // same orderId awaits that job's result.
        val job = synchronized(pendingCache) {
            @Suppress("UNCHECKED_CAST")
            val running = pendingCache[orderId] as Deferred<BaseResult>?
            if (running?.isActive == true) {
                running
            } else {
                scope.async {
                    repository.sendClientNotified(orderId = orderId, 3)
                }.also {
                    pendingCache[orderId] = it
                }
            }
        }

        // If the repository call throws, await rethrows the exception to every caller sharing this
        // job.
        return job.await()
    }
}
