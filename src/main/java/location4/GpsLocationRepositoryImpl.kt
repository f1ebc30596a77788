/*
 * Location source backed by LocationProvider that gates fix and update requests on the
 * fine-location permission. Without that permission it returns null or an empty flow instead of
 * failing. The most recent last-known fix is cached in memory and stored in app preferences.
 * Update requests use a 5-second interval, a 1-second fastest interval and no limit on the update
 * count.
 */
package location4

import android.content.Context
import android.location.Location
import location2.LocationRequest2
import app.location7.LocationResult2
import app.location7.RequestBatch
import app.permission.PermissionUtils
import app.prefs.LocationPrefValue as GeoPoint2
import app.settings.AppPreferences
import errorlog.ErrorLogger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import locationprovider.LocationProvider

internal class GpsLocationRepositoryImpl(
    private val locationProvider: LocationProvider,
    private val errorLogger: ErrorLogger,
    private val context: Context,
    private val appPrefs: AppPreferences,
) : LocationRepository {
    /**
     * Set only by getLastKnownLocation; fixes delivered through the update flows do not change it.
     */
    override var lastLocation: Location? = null
        private set

    override suspend fun getLocationUpdates(): Flow<Result<Location>> {
        return requestLocationUpdates(0)
    }

    override suspend fun getLocationSettings(): LocationResult2 {
        // A single request with the 5-second interval; setShowDialog(true) lets the provider show
        // the system resolution dialog when settings are insufficient.
        val request = LocationRequest2.Builder()
            .setInterval(TIMEOUT_MILLI)
            .build()
        val batch = RequestBatch.Builder()
            .addRequest(request)
            .setShowDialog(true)
            .build()
        return locationProvider.getLocationSettings(batch)
    }

    /**
     * A non-null fix is also saved, both here and as the stored last GPS location. A missing
     * permission returns null without asking the provider.
     */
    override suspend fun getLastKnownLocation(): Location? =
        if (PermissionUtils.arePermissionsGranted(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            locationProvider.getLastKnownLocation()?.also { location ->
                saveLocation(location)
            }
        } else {
            null
        }

    /**
     * Without permission the flow completes at once with no items, so collectors get neither
     * values nor an error.
     */
    override suspend fun requestLocationUpdates(priority: Int): Flow<Result<Location>> =
        if (PermissionUtils.arePermissionsGranted(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            val request = LocationRequest2.Builder()
                .setPriority(priority)
                .setInterval(TIMEOUT_MILLI)
                .setFastestInterval(INTERVAL_MILLI)
                .setNumUpdatesUnlimited()
                .build()
            locationProvider.requestLocationUpdates(request)
        } else {
            emptyFlow()
        }

    override suspend fun hasPermission(): Flow<Boolean> {
        return locationProvider.hasPermission()
    }

    private fun saveLocation(location: Location) {
        lastLocation = location
        appPrefs.lastGpsLocation = GeoPoint2(location.latitude, location.longitude)
    }

    companion object {
        /**
         * 5000 ms request interval; INTERVAL_MILLI is the 1000 ms fastest interval.
         */
        private val TIMEOUT_MILLI = TimeUnit.SECONDS.toMillis(5L)
        private val INTERVAL_MILLI = TimeUnit.SECONDS.toMillis(1L)
    }
}
