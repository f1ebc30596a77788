/*
 * Groups a location listener, the request it was made with, and the shared flow that carries
 * location results or null.
 */
package location

import android.location.Location
import android.location.LocationListener
import kotlinx.coroutines.flow.MutableSharedFlow
import location2.LocationRequest2

internal class LocationSubscription(
    private val callback: LocationListener,
    private val request: LocationRequest2,
    val flow: MutableSharedFlow<Result<Location>?>
)
