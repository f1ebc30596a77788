/*
 * Exposes a single read-only flag telling whether the implementer is enabled.
 */
package app.order.mapping

interface  Enableable {
    val isEnabled: Boolean
}
