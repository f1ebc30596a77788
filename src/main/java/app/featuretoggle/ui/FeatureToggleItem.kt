/*
 * Pairs a toggle with its display name and optional description. valueClass maps Boolean toggles
 * to Boolean::class and enum toggles to Enum::class, which indexOfType looks up.
 */
package app.featuretoggle.ui

import app.feature.toggle.BooleanFeatureToggle
import app.feature.toggle.EnumFeatureToggle
import app.feature.toggle.FeatureToggle
import kotlin.reflect.KClass

class FeatureToggleItem<T : Any>(
    val property: FeatureToggle<T>,
    val name: String,
    val description: String?
) {
    val valueClass: KClass<*>
        get() = when (property) {
            is BooleanFeatureToggle -> Boolean::class
            is EnumFeatureToggle -> Enum::class
        }
}
