/*
 * In-memory repository. The finish state holds the latest entity and starts as null. Ratings use a
 * shared flow with no replay or buffer, so a rating emitted with no collector is lost. Emitting
 * suspends until every collector has received the value.
 */
package app.rating.result

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class OrderFinishRepositoryImpl : OrderFinishRepository {

    private val finishState = MutableStateFlow<OrderFinishEntity?>(null)
    private val ratings = MutableSharedFlow<Int>()

    override fun finishFlow(): StateFlow<OrderFinishEntity?> = finishState

    override fun ratingFlow(): Flow<Int> = ratings

    override suspend fun emitRating(rating: Int) {
        ratings.emit(rating)
    }

    override suspend fun emitFinish(entity: OrderFinishEntity) {
        // StateFlow skips a value equal to the current one, so emitting an equal entity again does
        // not notify collectors.
        finishState.emit(entity)
    }
}
