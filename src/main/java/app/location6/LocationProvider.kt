/*
 * Declares suspend access to device location: whether location is enabled, a flow of
 * Result-wrapped updates for a request, and the last location, possibly null.
 */
package app.location6

import android.location.Location
import kotlinx.coroutines.flow.Flow as CardsFlow
import location2.LocationRequest2 as LocationRequest

interface LocationProvider {

    suspend fun checkLocationEnabled(): Boolean

    suspend fun requestLocationUpdates(locationRequest: LocationRequest): CardsFlow<out Result<Location>>

    suspend fun getLastLocation(): Location?
}
