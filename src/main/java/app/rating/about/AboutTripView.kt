/*
 * Factory contract that produces an AboutTripViewModel through assisted construction.
 */
package app.rating.about

import app.core.ui.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel

interface AboutTripView : AssistedViewModelFactory<AboutTripViewModel>
