/*
 * Exposes a single yes-or-no check, isAvailable.
 */
package order.converter

interface OrderAvailability {
    fun isAvailable(): Boolean
}
