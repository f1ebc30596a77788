package app.coast

import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * Only address is readable from outside; inWater and coastLocation are private.
 */
class CoastInfo(
    private val inWater: Boolean,
    private val coastLocation: LatLng?,
    val address: AddressEntity
)
