/*
 * Implements LocationSource2 purely by delegation. Last-fix, availability and stream calls go to
 * GpsLocationRepository, and the default coordinate and place go to LocationPlaceRepository. No
 * results are cached or transformed here.
 */
package location5

import android.location.Location

import app.location2.LocationPlaceRepository

import com.zennomex.feature.location.place.domain.entity.LocationWithSource

import gps.GpsLocationRepository

import kotlinx.coroutines.flow.Flow

import location.availability.ServiceCheckResult

import tgf.core.common.map.LatLng

class LocationSourceImpl(
        private val locationPlaceRepository: LocationPlaceRepository,
        private val gpsLocationRepository: GpsLocationRepository
) : LocationSource2 {

    override suspend fun getLastLocation(): Location? = gpsLocationRepository.getLastLocation()

    override suspend fun getPlaceInfo(): ServiceCheckResult = gpsLocationRepository.getPlaceInfo()

    override suspend fun observeLocation(): Flow<Result<Location>> = gpsLocationRepository.observeLocation()

    /**
     * Does not suspend; it reads the repository's lastKnownLocation property directly on each
     * call.
     */
    override fun getDefaultLatLng(): LatLng = locationPlaceRepository.lastKnownLocation

    /**
     * Passes the flag unchanged to the repository's identify lookup and returns that lookup's
     * result as it is.
     */
    override suspend fun getPlace(defaultPlaceOnError: Boolean): LocationWithSource {
        return locationPlaceRepository.getLastKnownLocationForIdentify(defaultPlaceOnError)
    }

}
