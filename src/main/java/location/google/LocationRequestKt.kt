/*
 * Converts the app's request into a Google LocationRequest, passing the priority through
 * LocationPriorityMapper and copying the interval, fastest interval and update count.
 */
package location.google

import location2.LocationRequest2
import com.google.android.gms.location.LocationRequest

fun LocationRequest2.toLocationRequest(): LocationRequest {
    val googlePriority = LocationPriorityMapper.toGooglePriority(priority)
    return LocationRequest
        .Builder(interval)
        .setPriority(googlePriority)
        .setMaxUpdates(numUpdates)
        .setIntervalMillis(interval)
        .setMinUpdateIntervalMillis(fastestInterval)
        .build()
}
