/*
 * Lists toggles, sets a toggle's local value, or resets a toggle to remote.
 */
package app.featuretoggle.ui

import app.feature.toggle.FeatureToggle

interface FeatureToggleRepository {
    fun getFeatureToggles(): List<FeatureToggle<*>>

    fun <T : Any> setLocalValue(feature: FeatureToggle<T>, localValue: T)

    fun <T : Any> resetToRemote(feature: FeatureToggle<T>)
}
