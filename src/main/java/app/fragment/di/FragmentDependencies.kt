/*
 * What the fragment component needs from outside: a ToggleRepository and the feature toggles.
 */
package app.fragment.di

import app.featuretoggle.ui.ToggleRepository
import featuretoggle.FeatureToggles

interface FragmentDependencies {

    val router: ToggleRepository

    val featureFlags: FeatureToggles
}
