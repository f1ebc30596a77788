/*
 * Contract for sharing an order's finish data as observable state and ratings as a stream of
 * events.
 */
package app.rating.result

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface OrderFinishRepository {
    fun finishFlow(): StateFlow<OrderFinishEntity?>

    fun ratingFlow(): Flow<Int>
    suspend fun emitRating(rating: Int)
    suspend fun emitFinish(entity: OrderFinishEntity)
}
