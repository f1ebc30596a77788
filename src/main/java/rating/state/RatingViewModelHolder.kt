/*
 * Names the assisted view-model factory type for RatingViewModel without adding members.
 */
package rating.state

import app.core.ui.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel

interface RatingViewModelHolder : AssistedViewModelFactory<RatingViewModel>
