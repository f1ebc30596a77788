/*
 * Contract for reading device location: a cached last fix, a one-shot last-known lookup, a
 * settings check, permission state as a flow, and streams of location results with or without an
 * explicit priority.
 */
package location4

import android.location.Location
import app.location7.LocationResult2
import kotlinx.coroutines.flow.Flow

interface LocationRepository {
    val lastLocation: Location?

    suspend fun getLocationSettings(): LocationResult2

    suspend fun getLastKnownLocation(): Location?

    suspend fun requestLocationUpdates(priority: Int): Flow<Result<Location>>

    suspend fun getLocationUpdates(): Flow<Result<Location>>

    suspend fun hasPermission(): Flow<Boolean>
}
