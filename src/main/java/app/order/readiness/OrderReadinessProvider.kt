/*
 * Exposes the current order readiness as a single read-only state property.
 */
package app.order.readiness

interface OrderReadinessProvider {

    val readiness: OrderReadinessState

}
