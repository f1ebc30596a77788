/*
 * Keeps the finished order in a StateFlow that starts at null and replays only its latest entity,
 * and passes ratings through a SharedFlow that keeps none.
 */
package app.factory.core

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class OrderFinishRepositoryImpl : OrderFinishRepository {

    private val state = MutableStateFlow<OrderFinishEntity?>(null)

    /**
     * With no replay or buffer, emit suspends until every current collector takes the rating, and
     * a rating sent while nobody collects is lost.
     */
    private val ratingFlow =
        MutableSharedFlow<Int>()

    override suspend fun publishFinish(entity: OrderFinishEntity) {
        // StateFlow skips a value equal to the current one, so republishing an equal entity wakes
        // no collector.
        state.emit(entity)
    }

    override fun getFinishState(): StateFlow<OrderFinishEntity?> = state

    override suspend fun submitRating(rating: Int) {
        ratingFlow.emit(rating)
    }

    override fun getRatingFlow(): Flow<Int> = ratingFlow
}
