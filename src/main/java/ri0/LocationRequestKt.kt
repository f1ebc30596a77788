/*
 * Converts a LocationRequest2 into a Play services LocationRequest, copying interval, fastest
 * interval and update count, and mapping priority through PriorityMapper.
 */
package ri0

import com.google.android.gms.location.LocationRequest
import location2.LocationRequest2

fun LocationRequest2.toLocationRequest(): LocationRequest = LocationRequest.Builder(
    /* intervalMillis = */ interval,
)
    .setPriority(PriorityMapper.toGmsPriority(priority))
    .setMaxUpdates(numUpdates)
    .setIntervalMillis(interval)
    .setMinUpdateIntervalMillis(fastestInterval)
    .build()
