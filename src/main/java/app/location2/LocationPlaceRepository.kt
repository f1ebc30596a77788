package app.location2

import com.zennomex.feature.location.place.domain.entity.LocationWithSource
import tgf.core.common.map.LatLng

/**
 * Прослойка для получения текущей локации в остальных местах как Place
 */
interface LocationPlaceRepository {

    /**
     * Returns null when no GPS fix is found, unless defaultPlaceOnError asks for a fallback place.
     */
    suspend fun getLastKnownLocationForIdentify(defaultPlaceOnError: Boolean): LocationWithSource?

    fun getLastKnownLocation(): LatLng
}
