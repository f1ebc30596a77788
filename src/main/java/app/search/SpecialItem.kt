/*
 * Represents a search row whose title, subtitle and distance are given directly rather than read
 * from an address. Its optional address is used only when matchesQuery checks address-based types.
 */
package app.search

import app.search.SearchItem.AddressSuggestType

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

data class SpecialItem(
        override val title: String?,
        override val subtitle: String?,
        val addressType: AddressSuggestType,
        override val distanceKm: Double?,
        val addressKind: AddressKind? = null,
        val address: AddressEntity?,
        val userAddressType: Int?
) : SearchItem() {

    override val type: AddressSuggestType = addressType

}
