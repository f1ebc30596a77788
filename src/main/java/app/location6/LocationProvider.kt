package app.location6

import android.location.Location
import app.cards.CardsFlow
import app.result.Result

interface LocationProvider {

    suspend fun checkLocationEnabled(): Boolean

    suspend fun requestLocationUpdates(locationRequest: LocationRequest): CardsFlow<out Result<Location>>

    /**
     * May return null, so callers must handle a missing fix.
     */
    suspend fun getLastLocation(): Location?
}
