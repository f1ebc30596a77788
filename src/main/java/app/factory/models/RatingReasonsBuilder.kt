/*
 * Builds the comment strings sent with a rating and flattens multi-line reason texts onto one
 * line.
 */
package app.factory.models

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

class RatingReasonsBuilder {

    fun buildRatingComments(
        allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
        selectedRatingReasons: List<String>,
        comment: String?,
        currentRating: Int
    ): List<String> {
        val reasonsForCurrentRating = allRatingReasons[currentRating]
        val comments = mutableListOf<String>()

        if (comment != null) {
            comments.add(comment)
        }

        // Only whether the current rating has any reasons matters here: a missing or empty entry
        // drops all selected reasons, and kept ones are never checked against that list.
        if (!reasonsForCurrentRating.isNullOrEmpty()) {
            comments.addAll(selectedRatingReasons)
        }

        return comments
    }

    fun toSingleLineReasons(selectedRatingReasons: Set<String>) = selectedRatingReasons
        .map { it.replace("\n", " ") }

    private companion object
}
