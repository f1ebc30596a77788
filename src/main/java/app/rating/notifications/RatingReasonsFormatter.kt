/*
 * Turns rating reasons into plain string lists for a finished order.
 */
package app.rating.notifications

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

class RatingReasonsFormatter {

    fun collectReasons(
        allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
        selectedRatingReasons: List<String>,
        comment: String?,
        currentRating: Int
    ): List<String> {
        // Selected reasons are kept only if the current rating has a non-empty list of reasons.
        // The comment, when present, always goes first.
        val collectedRatingReasons = allRatingReasons[currentRating] ?: emptyList()
        val reasons = mutableListOf<String>()
        comment?.let { reasons.add(it) }
        if (collectedRatingReasons.isNotEmpty()) {
            selectedRatingReasons.forEach { selectedReason ->
                reasons.add(selectedReason)
            }
        }

        return reasons
    }

    fun flattenReasons(selectedRatingReasons: Set<String>): List<String> {
        // Newlines become spaces, and the set's iteration order is kept.
        return selectedRatingReasons.map { it.replace("\n", " ") }
    }

    private companion object
}
