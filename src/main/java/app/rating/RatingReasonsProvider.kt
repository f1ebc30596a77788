/*
 * Exposes rating reasons keyed by rating value, for building OrderFinishEntity.
 */
package app.rating

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

interface RatingReasonsProvider {
    val reasonsByRating: Map<Int, List<OrderFinishEntity.RatingReason>>
}
