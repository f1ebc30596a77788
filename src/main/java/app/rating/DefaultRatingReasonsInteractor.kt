/*
 * Builds a map from each rating, 1 through 5, to reason lists read from string-array resources.
 * The getter rebuilds the map on every read. getReasonsForRating picks the array for each rating,
 * and getReasonsFromResources wraps each string as a RatingReason with id 0.
 */
package app.rating

import app.res.ResourceIds
import app.core3.ResourceProvider
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

class DefaultRatingReasonsInteractor(
    private val resourceUtils: ResourceProvider
) : RatingReasonsProvider {

    private companion object {
        private val smallRatingRange = 1..3
        private val fullRatingRange = 1..5
    }

    override val reasonsByRating: Map<Int, List<OrderFinishEntity.RatingReason>>
        get() = fullRatingRange.associateWith { getReasonsForRating(it) }

    private fun getReasonsFromResources(
        stringArrayRes: Int
    ): List<OrderFinishEntity.RatingReason> = resourceUtils.getStringArray(stringArrayRes)
        .map { OrderFinishEntity.RatingReason(0, it, null) }

    /**
     * Ratings 1 to 3 share the bad-reasons array, so rating 2 gets the same list as rating 1. The
     * else branch returns an empty list for values outside 1..5, but the getter never passes one.
     */
    private fun getReasonsForRating(rating: Int): List<OrderFinishEntity.RatingReason> {
        return when (rating) {
            in smallRatingRange -> getReasonsFromResources(ResourceIds.ratingReasonsBad)
            4 -> getReasonsFromResources(ResourceIds.ratingReasonsGood)
            5 -> getReasonsFromResources(ResourceIds.ratingReasonsExcellent)
            else -> emptyList()
        }
    }
}
