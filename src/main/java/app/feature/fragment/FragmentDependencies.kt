/*
 * Inputs FragmentComponent's factory receives: a feature toggle repository and a feature toggle
 * store.
 */
package app.feature.fragment

import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.ui.FeatureToggleRepository

interface FragmentDependencies {
    fun featureToggleRepository(): FeatureToggleRepository

    fun featureToggle(): FeatureToggleStore
}
