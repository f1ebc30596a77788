/*
 * Data class wrapping one RatingScreenState; unlike the actions here it implements nothing.
 */
package app.feature.rating

import com.zennomex.feature.rating.presentation.mvvm.RatingScreenState

data class TipsAndRatingState(
    val orderFinishState: RatingScreenState
)
