/*
 * Implements the location lookups by passing each call straight to one of two repositories, with
 * no logic of its own. The place repository supplies the last known map position and the place
 * with its source, and receives the default-place flag unchanged. The GPS repository supplies the
 * last fix, the update stream and the settings status, which is returned under the alias
 * LocationStatus.
 */
package app.location

import android.location.Location
import com.zennomex.feature.location.place.domain.entity.LocationWithSource
import app.location7.LocationResult2 as LocationStatus
import app.location2.LocationPlaceRepository
import location4.LocationRepository
import kotlinx.coroutines.flow.Flow
import tgf.core.common.map.LatLng

internal class LocationProviderImpl(
    private val locationPlaceRepository: LocationPlaceRepository,
    private val gpsLocationRepository: LocationRepository
) : LocationProvider {

    override fun getLatLng(): LatLng? = locationPlaceRepository.getLastKnownLocation()
    override suspend fun getGpsLocation(): Location? = gpsLocationRepository.getLastKnownLocation()

    override suspend fun resolveLocationWithSource(defaultPlaceOnError: Boolean): LocationWithSource? = locationPlaceRepository.getLastKnownLocationForIdentify(defaultPlaceOnError)

    override suspend fun getLocationResult(): Flow<Result<Location>> = gpsLocationRepository.getLocationUpdates()

    override suspend fun getLocationStatus(): LocationStatus = gpsLocationRepository.getLocationSettings()
}
