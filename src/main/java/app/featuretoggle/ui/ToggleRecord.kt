/*
 * Pairs a toggle with its display name and an optional description.
 */
package app.featuretoggle.ui

import featuretoggle.BooleanToggle
import featuretoggle.EnumToggle
import featuretoggle.Toggle
import kotlin.reflect.KClass

class ToggleRecord<T>(val property: Toggle<T>, val name: String, val description: String?) {
    /**
     * Computed on every read from the toggle's runtime subtype.
     */
    val valueType: KClass<*>
        get() {
            return when(property) {
                is BooleanToggle -> Boolean::class
                is EnumToggle<*> -> Enum::class
            }
        }
}
