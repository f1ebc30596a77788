/*
 * Converts a RequestBatch into a Play services LocationSettingsRequest by copying its shouldShow
 * flag into setAlwaysShow and adding each of its requests after converting it with
 * toLocationRequest.
 */
package location.settings

import app.location7.RequestBatch
import com.google.android.gms.location.LocationSettingsRequest
import location.google.toLocationRequest

internal fun RequestBatch.toLocationSettingsRequest(): LocationSettingsRequest {
    val builder = LocationSettingsRequest.Builder()
        .setAlwaysShow(shouldShow())

    getRequests().forEach {
        builder.addLocationRequest(it.toLocationRequest())
    }
    return builder.build()
}
