package app.rating.finish

import app.core.ui.ViewEvent
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs

/**
 * Asks the tips-and-rating screen to open the rating bottom sheet with these arguments.
 */
data class OpenRatingBottomSheetEvent(val ratingData: RatingArgs) : ViewEvent
