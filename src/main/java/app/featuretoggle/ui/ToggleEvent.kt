/*
 * Carries one toggle change: the item, its new value and the chosen mode.
 */
package app.featuretoggle.ui

import app.feature.toggle.ToggleMode

class ToggleEvent<T : Any>(val record: FeatureToggleItem<T>, val newValue: T, val sourceType: ToggleMode)
