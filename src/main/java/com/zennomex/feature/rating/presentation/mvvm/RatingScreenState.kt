/*
 * A sealed set of exactly two singleton states, so an exhaustive when needs no else branch.
 */
package com.zennomex.feature.rating.presentation.mvvm

sealed class RatingScreenState {
    object OrderFinished : RatingScreenState()
    object Idle : RatingScreenState()
}
