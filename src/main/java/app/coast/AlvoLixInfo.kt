package app.coast

import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * Only address is readable from outside; inWater and alvoLixLocation are private.
 */
class AlvoLixInfo(
    private val inWater: Boolean,
    private val alvoLixLocation: LatLng?,
    val address: AddressEntity
)
