/*
 * Keeps order ratings in OrderRateCache and publishes rating changes. fetchRating and sendRating
 * call the repository on this class's IO scope and write the cache only when the call succeeds. A
 * successful send also notifies the event bus and the shared flow exposed by observeRatings.
 * canRate and getRating read only the cache, so they see nothing until a suspend method has stored
 * a value.
 */
package app.order.interactor

import app.order.cache.OrderRateCache
import app.order.response.RatingResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import network.result.StatusResult
import order.events.OrderEventBus
import order.repository.RatingRepository
import rating.entity.OrderRatingEntity

class RatingInteractorImpl(
    private val repository: RatingRepository,
    private val prefs: OrderRateCache,
    private val internalOrdersEvents: OrderEventBus,
) : OrderRatingInteractor {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * There is no replay, so a collector sees only changes emitted after it subscribes. The 5
     * extra slots let emit return without suspending, and a sixth pending value drops the oldest
     * one.
     */
    private val ratingFlow = MutableSharedFlow<OrderRatingEntity>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override fun canRate(orderId: Long): Boolean {
        // A missing cached rating counts as 0, so the result is true only when the cache holds a
        // value above zero.
        return (getRating(orderId) ?: 0F) > 0
    }

    override fun getRating(orderId: Long): Float? {
        return prefs.getRate(orderId)
    }

    override fun observeRatings(): Flow<OrderRatingEntity> = ratingFlow

    override suspend fun fetchRating(orderId: Long): RatingResponse {
        // The repository call runs on Dispatchers.IO under the scope's SupervisorJob.
        return withContext(scope.coroutineContext) {
            val response = repository.getRating(orderId)
            // The cache is written only when the response succeeded and carries a rating. In every
            // case the response is returned as received.
            if (response.isSuccess && response.hasRating) {
                val rating = response.rating
                prefs.putRate(orderId, rating)
            }
            response
        }
    }

    override suspend fun sendRating(
        orderId: Long,
        thirdPartyServiceId: Int,
        rating: Float,
        message: String?,
    ): StatusResult {
        return withContext(scope.coroutineContext) {
            val result = repository.sendRating(orderId, thirdPartyServiceId, rating, message)
            if (result.isSuccess) {
                onOrderRatingChanged(orderId, rating)
            }
            result
        }
    }

    /**
     * The cache is written first, so it already holds the new rating when the bus and the flow are
     * notified.
     */
    private suspend fun onOrderRatingChanged(orderId: Long, rating: Float) {
        prefs.putRate(orderId, rating)
        internalOrdersEvents.emitRateChanged(orderId, rating, "RatingInteractor")
        ratingFlow.emit(OrderRatingEntity(orderId, rating))
    }

    private companion object
}
