/*
 * Checks whether device location can be used and, if it cannot, hands back a way to open the
 * system location settings. When both the GPS and fused providers are off, it returns a Status
 * carrying a PendingIntent to that settings screen; otherwise it returns Status.ok(). Either way
 * the result carries a freshly created, empty LocationStates.
 */
package app.location3

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import app.order.status.Status2 as Status
import location.availability.LocationStates
import location.availability.ServiceCheckInteractor
import location.availability.ServiceCheckRequest
import location.availability.ServiceCheckResult

class LocationProviderImpl(private val context: Context) : ServiceCheckInteractor {
    companion object {
        const val REQUEST_CODE_ENABLE_GPS = 10101
    }

    @Suppress("DEPRECATION")
    override suspend fun checkAvailability(request: ServiceCheckRequest): ServiceCheckResult {

        // A missing location service is treated as fatal and thrown rather than reported as a
        // status.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            ?: throw IllegalStateException("No location service available")
        val status = if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)
        ) {

            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Android 12 (S) and later require a mutability flag on PendingIntents, and
            // FLAG_CANCEL_CURRENT replaces any earlier intent with the same request code.
            val flagImmutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
            val screen = PendingIntent.getActivity(context, REQUEST_CODE_ENABLE_GPS, intent, flagImmutable)

            // Создаем кастомный статус с PendingIntent
            Status(1, "", screen)
        } else {
            // Используем стандартный фабричный метод
            Status.ok()
        }


        // Возвращаем результат
        return ServiceCheckResult(
            status = status,
            states = LocationStates()
        )
    }
}
