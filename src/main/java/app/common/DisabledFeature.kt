/*
 * An Enableable whose isEnabled is false for every instance.
 */
package app.common

import app.order.mapping.Enableable

class DisabledFeature : Enableable {
    override val isEnabled: Boolean = false
}
