/*
 * Declares operations for rating an order, checking whether it is rated, reading its rating or
 * details, and observing rating state as a flow.
 */
package app.order.interactor

import app.order.result.OrderRatingResult
import app.rating.RatingState
import core.result.BaseResult
import kotlinx.coroutines.flow.Flow

interface OrderRatingInteractor {
    suspend fun rateOrder(orderId: Long, orderCityId: Int, rating: Float, comment: String): BaseResult
    fun isRated(orderId: Long): Boolean
    fun getRating(orderId: Long): Float?
    suspend fun getRatingDetails(orderId: Long): OrderRatingResult
    fun observeRatingState(): Flow<RatingState>
}
