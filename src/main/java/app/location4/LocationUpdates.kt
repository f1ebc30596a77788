/*
 * Bundles a location callback and request with the shared flow that carries each location result
 * or failure.
 */
package app.location4

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.MutableSharedFlow

class LocationUpdates(
    private val callback: LocationCallback,
    private val request: LocationRequest,
    val flow: MutableSharedFlow<Result<Location>>
)
