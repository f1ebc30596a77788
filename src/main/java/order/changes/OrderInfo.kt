/*
 * Read-only view of an order: its addresses, a primary address and a check for whether two orders
 * are the same.
 */
package order.changes

import tgf.core.addresses.entity.AddressEntity

interface OrderInfo {
    fun isSameAs(order: OrderInfo): Boolean
    val addresses: List<AddressEntity?>
    val primaryAddress: AddressEntity?
}
