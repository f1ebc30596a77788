/*
 * Groups a location callback and request with the flow collector that receives each location
 * wrapped in Result.
 */
package app.location5

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.FlowCollector

internal class LocationFlowHolder(
    private val callback: LocationCallback,
    private val request: LocationRequest,
    val flow: FlowCollector<Result<Location>>
)
