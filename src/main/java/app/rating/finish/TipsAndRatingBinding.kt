/*
 * Specialises AssistedViewModelFactory to TipsAndRatingViewModel under its own interface name.
 */
package app.rating.finish

import app.core.ui.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel

interface TipsAndRatingBinding : AssistedViewModelFactory<TipsAndRatingViewModel>
