/*
 * Declares two fixed screen states, Initial and Reset, in a sealed hierarchy.
 */
package com.zennomex.feature.rating.presentation.mvvm

sealed class TipsAndRatingState {
    object Initial : TipsAndRatingState()
    object Reset : TipsAndRatingState()
}
