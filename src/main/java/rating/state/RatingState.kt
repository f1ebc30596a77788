/*
 * Snapshot of the rating screen data, estimate button state and bottom sheet expansion.
 */
package rating.state

import app.auth.di2.RatingListModel

data class RatingState(
    val data: RatingListModel,
    val estimateButtonState: EstimateButtonState,
    val isBottomSheetExpanded: Boolean
)
