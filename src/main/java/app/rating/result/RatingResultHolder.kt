/*
 * Contract for posting rating results from non-suspending code and observing them as a flow.
 */
package app.rating.result

import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import kotlinx.coroutines.flow.Flow

interface RatingResultHolder {

    fun resultFlow(): Flow<RatingResultEntity>

    fun postRatingResult(result: RatingResultEntity)

}
