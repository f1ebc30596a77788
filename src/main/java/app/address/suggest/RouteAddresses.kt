package app.address.suggest

import tgf.core.addresses.entity.AddressEntity

/**
 * Route addresses.
 *
 * @property pickUpAddress pick up address
 * @property dropOffAddresses drop off addresses
 */
class RouteAddresses(
    val pickUpAddress: AddressEntity?,
    val dropOffAddresses: List<AddressEntity>
)
