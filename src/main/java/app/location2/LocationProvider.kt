/*
 * Supplies availability and location as flows, with location requested using a toPriority integer.
 */
package app.location2

import android.location.Location
import kotlinx.coroutines.flow.Flow

interface LocationProvider {
    suspend fun requestAvailability(): Flow<Boolean>
    suspend fun requestLocation(priority: Int): Flow<Location>
}
