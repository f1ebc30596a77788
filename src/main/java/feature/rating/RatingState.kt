package feature.rating

import app.rating6.Region

/**
 * Whole screen state: region data, estimate button and whether the bottom sheet is expanded.
 */
data class RatingState(
    val data: Region,
    val estimateButtonState: EstimateButtonState,
    val isBottomSheetExpanded: Boolean
)
