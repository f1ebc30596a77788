/*
 * Checks whether device location is switched on. execute asks the system LocationManager whether
 * the GPS or fused provider is enabled. It returns Status2.ok(), or a status with code 1 that
 * carries a PendingIntent opening the system location settings. The availability state is always a
 * default AvailabilityState, so the status alone tells callers whether location is on.
 */
package app.location3

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import app.location.status.Status2
import app.location7.AvailabilityState
import app.location7.LocationResult2
import app.location7.RequestBatch
import app.location7.RequestHandler

class LocationStatusProvider(
    private val context: Context
) : RequestHandler {

    override suspend fun execute(request: RequestBatch): LocationResult2 {
        // Throws IllegalStateException when the system gives no location manager, rather than
        // returning a status.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            ?: error("No location service available")

        val locationStatus = when {
            // Either provider being enabled is enough to count as on.
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER) -> {
                Status2.ok()
            }
            else -> {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The fixed request code together with FLAG_CANCEL_CURRENT replaces any earlier
                // settings intent. Android 12 and above also require an explicit mutability flag,
                // hence FLAG_IMMUTABLE there.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    REQUEST_LOCATION_STATUS,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT,
                )
                Status2(
                    statusCode = 1,
                    statusMessage = "",
                    pendingIntent = pendingIntent
                )
            }
        }

        return LocationResult2(
            status = locationStatus,
            states = AvailabilityState(),
        )
    }

    companion object {
        private const val REQUEST_LOCATION_STATUS = 10101
    }
}
