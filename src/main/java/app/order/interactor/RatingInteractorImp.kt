/*
 * Saves and loads order ratings through the repository and keeps the latest known value per order
 * in a local cache, so that getRating and isRated never touch the network. Both suspend calls
 * switch to the IO-backed scope context. A successful rateOrder updates the cache, notifies the
 * shared order events and then emits to ratingFlow, in that order. getRatingDetails only refreshes
 * the cache.
 */
package app.order.interactor

import app.rating.RatingState
import app.order.cache.OrderRateCache as OrderRatingPrefs
import order.repository.RatingRepository as OrderRepository
import app.order.result.OrderRatingResult
import core.result.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import order.events.OrderEvents
import kotlinx.coroutines.SupervisorJob

class RatingInteractorImp(
    private val repository: OrderRepository,
    private val prefs: OrderRatingPrefs,
    private val internalOrdersEvents: OrderEvents,
) : OrderRatingInteractor {

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  /**
   * With no replay, a new collector sees only later changes. Up to five pending states are
   * buffered, and the oldest is dropped on overflow, so emit never suspends on slow collectors.
   */
  private val ratingFlow = MutableSharedFlow<RatingState>(
    replay = 0,
    extraBufferCapacity = 5,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
  )

  /**
   * Reads only the cache. A missing entry or 0 counts as unrated, while a cached 4.5 gives true.
   */
  override fun isRated(orderId: Long): Boolean = (getRating(orderId) ?: 0f) > 0f

  override suspend fun rateOrder(orderId: Long, driverRating: Int, rating: Float, comment: String): BaseResult =
    withContext(scope.coroutineContext) {
      val saveRatingRequest = repository.setOrderRating(orderId, driverRating, rating, comment)
      // A failed save leaves the cache and the listeners untouched and is returned as is.
      if (saveRatingRequest.isOk) {
        onOrderRatingChanged(orderId, rating)
      }
      saveRatingRequest
    }

  override fun getRating(orderId: Long): Float? = prefs.getRate(orderId)

  override fun observeRatingState(): Flow<RatingState> = ratingFlow

  override suspend fun getRatingDetails(orderId: Long): OrderRatingResult = withContext(scope.coroutineContext) {
    val result = repository.getOrderRatingWithAnswers(orderId)
    // If no rating is present, any previously cached value is kept.
    if (result.isOk && result.hasRating) {
      prefs.putRate(orderId, result.rating)
    }
    result
  }

  /**
   * The cache is written first so that listeners reacting to either notification already read the
   * new value through getRating.
   */
  private suspend fun onOrderRatingChanged(orderId: Long, rating: Float) {
    prefs.putRate(orderId, rating)
    internalOrdersEvents.emitRatingChanged(orderId, rating, "RatingInteractor")
    ratingFlow.emit(RatingState(orderId, rating))
  }

  private companion object
}
