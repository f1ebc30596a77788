/*
 * Marks a factory that produces RatingViewModel instances through AssistedViewModelFactory.
 */
package feature.rating

import app.ui.mvvm.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel

interface RatingView : AssistedViewModelFactory<RatingViewModel>
