/*
 * Contract for access to device location: the last fix, an availability check, a stream of
 * location results, a default coordinate and a place with its source. Every member except the
 * default coordinate suspends.
 */
package location5

import android.location.Location

import com.zennomex.feature.location.place.domain.entity.LocationWithSource

import kotlinx.coroutines.flow.Flow

import location.availability.ServiceCheckResult

import tgf.core.common.map.LatLng

interface LocationSource2 {
    suspend fun getLastLocation(): Location?
    suspend fun getPlaceInfo(): ServiceCheckResult
    suspend fun observeLocation(): Flow<Result<Location>>
    fun getDefaultLatLng(): LatLng
    suspend fun getPlace(defaultPlaceOnError: Boolean): LocationWithSource
}
