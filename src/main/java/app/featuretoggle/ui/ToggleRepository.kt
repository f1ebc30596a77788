/*
 * Reads the toggle list, and clears or sets a local override per toggle.
 */
package app.featuretoggle.ui

import featuretoggle.Toggle

interface ToggleRepository {
    fun getFeatures(): List<Toggle<*>>
    fun <T : Any> clearLocalOverride(feature: Toggle<T>)
    fun <T : Any> setLocalOverride(feature: Toggle<T>, localValue: T)
}
