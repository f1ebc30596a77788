/*
 * Suspend-based contract for location access: a one-shot last known location that may be null, a
 * settings check, and flows carrying location results or availability flags.
 */
package app.location.reactive

import android.location.Location
import kotlinx.coroutines.flow.Flow
import location.availability.ServiceCheckRequest
import location.availability.ServiceCheckResult
import location2.LocationRequest2

interface LocationServiceApi {

    //получение последней локации
    suspend fun getLastKnownLocation(): Location?

    suspend fun checkLocationSettings(locationRequest: ServiceCheckRequest): ServiceCheckResult

    //получение обновленной локации
    suspend fun getUpdatedLocation(locationRequest: LocationRequest2): Flow<Result<Location>>

    suspend fun getLocationAvailableFlow(): Flow<Boolean>
}
