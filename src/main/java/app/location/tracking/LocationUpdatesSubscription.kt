/*
 * Holds one location-updates registration. The listener and request stay private, while the flow
 * of Result-wrapped locations is exposed to collectors.
 */
package app.location.tracking

import android.location.Location
import android.location.LocationListener
import kotlinx.coroutines.flow.MutableSharedFlow
import location2.LocationRequest2

internal class LocationUpdatesSubscription(
        private val callback: LocationListener,
        private val request: LocationRequest2,
        val flow: MutableSharedFlow<Result<Location>>
)
