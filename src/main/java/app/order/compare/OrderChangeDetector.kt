/*
 * Compares two snapshots of an order and their optional state entities, and returns the fields
 * that differ wrapped in OrderChanges. It walks every OrderField constant and decides per field
 * whether the old and new values are unequal.
 */
package app.order.compare

import app.order2.OrderChanges
import app.order2.OrderField
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

object OrderChangeDetector {

    fun changedFields(
        oldOrder: TGFOrder,
        newOrder: TGFOrder,
        oldState: OrderStateEntity?,
        newState: OrderStateEntity?
    ): OrderChanges {
        // A set, so each field is recorded at most once.
        val changed = mutableSetOf<OrderField>()
        // The when below is an expression over the enum, so it must cover every constant. A new
        // OrderField will not compile until it gets a branch here.
        OrderField.values().forEach { field ->
            val isChanged = when (field) {
                OrderField.STATUS -> oldOrder.status != newOrder.status
                OrderField.TARIFF -> oldOrder.tariffId != newOrder.tariffId
                // Only driver ids are compared, so a driver with the same id but other changed
                // data counts as unchanged. Null on both sides also counts as equal.
                OrderField.DRIVER -> oldOrder.driver?.id != newOrder.driver?.id
                OrderField.PICK_UP_ADDRESS -> oldOrder.pickUpAddress != newOrder.pickUpAddress
                OrderField.DROP_OFF_ADDRESSES -> oldOrder.dropOffAddresses != newOrder.dropOffAddresses
                // These fields are never reported as changed, whatever their values.
                OrderField.ADDRESS_DELIVERY_DATA,
                OrderField.ENTRANCE,
                OrderField.TARIFF_GROUP,
                OrderField.PROMO,
                OrderField.FASTEST_TARIFF_IDS,
                OrderField.PRICE_VARIANT -> false

                // Payment counts as changed if either the primary or the second payment differs.
                OrderField.PAYMENT -> oldOrder.payment != newOrder.payment ||
                    oldOrder.secondPayment != newOrder.secondPayment
                OrderField.DATE_TIME -> oldOrder.date != newOrder.date
                OrderField.OPTIONS -> oldOrder.options != newOrder.options
                OrderField.TRUCK_OPTIONS -> oldOrder.truckOptions != newOrder.truckOptions
                OrderField.COMMENT -> oldOrder.comment != newOrder.comment
                OrderField.PASSENGER -> oldOrder.passenger != newOrder.passenger
                // ETA comes from the state entities. A null state and a state whose eta is null
                // compare equal.
                OrderField.ETA -> oldState?.eta != newState?.eta
            }
            if (isChanged) {
                changed.add(field)
            }
        }
        return OrderChanges(changed)
    }
}
