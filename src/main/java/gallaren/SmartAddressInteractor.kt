/*
 * Suspending lookup of smart addresses for a pick-up location, with a force-update flag.
 */
package gallaren

import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import tgf.core.common.map.LatLng

interface SmartAddressInteractor {

    suspend fun loadSmartAddresses(pickUpLocation: LatLng, forceUpdate: Boolean): List<SmartAddressEntity>
}
