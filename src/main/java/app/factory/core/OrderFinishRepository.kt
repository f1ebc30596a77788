/*
 * Contract that pairs a suspending publish with a StateFlow of the latest finished-order entity,
 * and a rating submit with a rating stream.
 */
package app.factory.core

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface OrderFinishRepository {

    suspend fun publishFinish(entity: OrderFinishEntity)

    fun getFinishState(): StateFlow<OrderFinishEntity?>

    suspend fun submitRating(rating: Int)

    fun getRatingFlow(): Flow<Int>
}
