package app.factory.detail

import com.zennomex.feature.address.smart.domain.entity.GallaRenEntity
import tgf.core.common.map.LatLng

/**
 * Returns smart address suggestions for a pick-up point; forceUpdate skips any cached result.
 */
interface GallaRenInteractor {
    suspend fun loadSmartAddresses(pickUpLocation: LatLng, forceUpdate: Boolean): List<GallaRenEntity>
}
