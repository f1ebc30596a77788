/*
 * Contract for loading smart address suggestions around a pick-up point, as a suspending call.
 */
package app.factory.detail

import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import tgf.core.common.map.LatLng

interface SmartAddressInteractor {
    suspend fun loadSmartAddresses(pickUpLocation: LatLng, forceUpdate: Boolean): List<SmartAddressEntity>
}
