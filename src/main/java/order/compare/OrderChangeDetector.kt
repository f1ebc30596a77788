/*
 * Works out which OrderField entries differ between two versions of an order and returns them as
 * an OrderChanges set. findChanges reads each field from both sides through getByField, which
 * turns a field into a comparable value, and keeps the fields whose values are not equal.
 */
package order.compare

import order.changes.OrderChanges
import order.changes.OrderField
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

object OrderChangeDetector {
    fun findChanges(
        oldOrder: TGFOrder,
        newOrder: TGFOrder,
        oldOrderState: OrderStateEntity?,
        newOrderState: OrderStateEntity?
    ): OrderChanges {
        val changes = OrderField.entries.filter { field ->
            val oldValue = oldOrder.getByField(field, oldOrderState)
            val newValue = newOrder.getByField(field, newOrderState)
            // Change is decided by equals on the mapped values, so two nulls count as unchanged.
            oldValue != newValue
        }.toSet()
        return OrderChanges(changes)
    }

    private fun TGFOrder.getByField(orderField: OrderField, orderState: OrderStateEntity?): Any? {
        // The when has no else branch, so a new OrderField entry will not compile until it is
        // mapped here.
        return when (orderField) {
            OrderField.STATUS -> status
            OrderField.DATE_TIME -> date
            // The two payments are paired, so a change in either one reports PAYMENT.
            OrderField.PAYMENT -> payment to secondPayment
            OrderField.PICK_UP_ADDRESS -> pickUpAddress
            OrderField.DROP_OFF_ADDRESSES -> dropOffAddresses
            OrderField.TARIFF -> tariffId
            OrderField.DRIVER -> driver?.id
            OrderField.OPTIONS -> options
            OrderField.COMMENT -> comment
            // Fields mapped to null always compare equal and are never reported.
            OrderField.ENTRANCE -> null
            OrderField.TRUCK_OPTIONS -> truckOptions
            OrderField.TARIFF_GROUP -> null
            OrderField.PROMO -> null
            OrderField.PRICE_VARIANT -> null
            OrderField.PASSENGER -> passenger
            OrderField.FASTEST_TARIFF_IDS -> null
            OrderField.ADDRESS_DELIVERY_DATA -> null
            // ETA comes from the separate state objects. A null state on one side against a
            // non-null eta on the other counts as a change.
            OrderField.ETA -> orderState?.eta
        }
    }
}
