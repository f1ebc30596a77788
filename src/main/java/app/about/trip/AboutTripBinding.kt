/*
 * Specializes AssistedViewModelFactory to AboutTripViewModel without adding any members.
 */
package app.about.trip

import app.ui.mvvm.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel

interface AboutTripBinding : AssistedViewModelFactory<AboutTripViewModel>
