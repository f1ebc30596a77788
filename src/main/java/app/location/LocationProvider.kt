/*
 * Declares the location lookups: a last known map position, the last GPS fix, a place with its
 * source, a stream of GPS updates and the location settings status.
 */
package app.location

import android.location.Location
import com.zennomex.feature.location.place.domain.entity.LocationWithSource
import app.location7.LocationResult2 as LocationStatus
import kotlinx.coroutines.flow.Flow
import tgf.core.common.map.LatLng

interface LocationProvider {

    fun getLatLng(): LatLng?

    suspend fun getGpsLocation(): Location?

    suspend fun resolveLocationWithSource(defaultPlaceOnError: Boolean): LocationWithSource?

    suspend fun getLocationResult(): Flow<Result<Location>>

    suspend fun getLocationStatus(): LocationStatus
}
