package order.changes

import tgf.core.addresses.entity.AddressEntity

interface OrderInfo {
    /**
     * Accepts null, so callers may pass an absent order.
     */
    fun isSameAs(other: OrderInfo?): Boolean
    /**
     * Entries may be null, so callers must handle gaps in the list.
     */
    fun getAddresses(): List<AddressEntity?>
    fun getPrimaryAddress(): AddressEntity?
}
