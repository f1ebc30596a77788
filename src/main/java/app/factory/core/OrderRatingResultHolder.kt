package app.factory.core

import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import kotlinx.coroutines.flow.Flow

/**
 * Holds and emits the rating result.
 */
internal interface OrderRatingResultHolder {

    /**
     * Posts the rating result to the result flow.
     */
    fun postRatingResult(result: RatingResultEntity)

    /**
     * Collectors only see results posted after they subscribe.
     */
    fun getResultFlow(): Flow<RatingResultEntity>
}
