/*
 * Checks the device's location settings against a RequestBatch through the Play services
 * SettingsClient and returns the outcome as a LocationResult2. The batch is first turned into a
 * settings request, then the callback-based task is bridged into this suspend call. Both a
 * successful response and an ApiException failure are turned into results by the mapping
 * extensions in this package, so only other exceptions reach the caller.
 */
package location.settings

import android.content.Context
import app.location7.AvailabilityState
import app.location7.LocationResult2
import app.location7.RequestBatch
import app.location7.RequestHandler
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class LocationSettingsChecker(
    context: Context,
) : RequestHandler {

    private val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)

    override suspend fun execute(request: RequestBatch): LocationResult2 {
        val settingsRequest = request.toLocationSettingsRequest()
        // The coroutine stays suspended until one of the two task listeners fires;
        // suspendCoroutine does not react to cancellation while waiting.
        return suspendCoroutine { continuation ->
            settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener {
                    continuation.resume(it.mapResponse())
                }
                .addOnFailureListener { exception ->
                    if (exception is ApiException) {
                        // An ApiException becomes an ordinary result carrying the mapped status
                        // and a default-constructed AvailabilityState, so callers read the failure
                        // from the status instead of catching it.
                        val result = LocationResult2(
                            status = exception.status.mapStatus(),
                            states = AvailabilityState()
                        )
                        continuation.resume(result)
                    } else {
                        // Any failure that is not an ApiException is rethrown from execute.
                        continuation.resumeWithException(exception)
                    }
                }
        }
    }
}
