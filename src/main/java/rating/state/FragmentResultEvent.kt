package rating.state

import app.core.ui.ViewEvent
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity

/**
 * The rating sheet hands result to its host as the fragment result "rating_screen".
 */
class FragmentResultEvent(val result: RatingResultEntity) : ViewEvent
