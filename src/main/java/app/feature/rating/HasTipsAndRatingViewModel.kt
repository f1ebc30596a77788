/*
 * Interface inheriting AssistedViewModelFactory typed to TipsAndRatingViewModel, adding no members
 * itself.
 */
package app.feature.rating

import app.ui.mvvm.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel

interface HasTipsAndRatingViewModel : AssistedViewModelFactory<TipsAndRatingViewModel>
