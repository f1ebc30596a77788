/*
 * Holds the rating screen's data, the estimate button's state and whether the bottom sheet is
 * expanded.
 */
package feature.rating

import app.auth.di2.RatingListModel as Region

data class RatingState(
    val data: Region,
    val estimateButtonState: EstimateButtonState,
    val isBottomSheetExpanded: Boolean
)
