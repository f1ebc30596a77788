/*
 * Holds one optional pick-up address and an ordered list of drop-off addresses.
 */
package app.search

import tgf.core.addresses.entity.AddressEntity

class RouteAddresses(
        val pickUpAddress: AddressEntity?,
        val dropOffAddresses: List<AddressEntity>
)
