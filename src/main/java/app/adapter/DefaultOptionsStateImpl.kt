/*
 * Implements the order availability check by always reporting unavailable.
 */
package app.adapter

import order.converter.OrderAvailability

class DefaultOptionsStateImpl : OrderAvailability {

    override fun isAvailable() = false

}
