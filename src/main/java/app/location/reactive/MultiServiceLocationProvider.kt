/*
 * Implements LocationServiceApi over two LocationProvider instances built with different client
 * factories and created once per instance. Each method reads the feature toggle. If the toggle is
 * off, it also calls the primary provider's parameterless checkLocationSettings(); when that
 * returns true, the primary is tried and the fallback is used on failure. Otherwise the fallback
 * is used directly.
 */
package app.location.reactive

import android.content.Context
import android.location.Location
import app.featureflags.isEmbeddedLocationManagerEnabled
import featuretoggle.FeatureToggles
import kotlinx.coroutines.flow.Flow
import location.AlternateLocationClientFactory
import location.DefaultLocationClientFactory
import location.LocationProvider
import location.availability.ServiceCheckRequest
import location.availability.ServiceCheckResult
import location2.LocationRequest2

// Если флаг выключен и основной сервис доступен, запрос идёт к нему, при ошибке — к запасному
class MultiServiceLocationProvider(
    context: Context,
    private val featureToggle: FeatureToggles
) : LocationServiceApi {
    private val primaryLocationService: LocationProvider =
        LocationProvider(context, AlternateLocationClientFactory())
    private val fallbackLocationService: LocationProvider =
        LocationProvider(context, DefaultLocationClientFactory())

    /**
     * Returns the toggle value; true routes every call straight to the fallback provider.
     */
    private fun isMultiServiceEnabled(): Boolean {
        return featureToggle.isEmbeddedLocationManagerEnabled
    }

    override suspend fun getLastKnownLocation(): Location? {
        return when {
            // Only a thrown exception falls back here; a null location from the primary is
            // returned as is, without asking the fallback.
            !isMultiServiceEnabled() && primaryLocationService.checkLocationSettings() -> return kotlin.runCatching {
                primaryLocationService.getLastKnownLocation()
            }.getOrElse { fallbackLocationService.getLastKnownLocation() }
            else -> fallbackLocationService.getLastKnownLocation()
        }
    }

    override suspend fun checkLocationSettings(locationRequest: ServiceCheckRequest): ServiceCheckResult {
        return when {
            // With getOrNull and the elvis operator, a thrown exception or a null result from the
            // primary both go to the fallback's requestUpdates.
            !isMultiServiceEnabled() && primaryLocationService.checkLocationSettings() -> return kotlin.runCatching {
                primaryLocationService.requestUpdates(locationRequest)
            }.getOrNull() ?: fallbackLocationService.requestUpdates(locationRequest)
            else -> fallbackLocationService.requestUpdates(locationRequest)
        }
    }

    override suspend fun getUpdatedLocation(locationRequest: LocationRequest2): Flow<Result<Location>> {
        return when {
            // Only failures while the primary builds the Flow are caught; errors emitted later
            // during collection are not redirected.
            !isMultiServiceEnabled() && primaryLocationService.checkLocationSettings() -> return kotlin.runCatching {
                primaryLocationService.getUpdatedLocation(locationRequest)
            }.getOrNull() ?: fallbackLocationService.getUpdatedLocation(locationRequest)

            else -> fallbackLocationService.getUpdatedLocation(locationRequest)
        }
    }

    override suspend fun getLocationAvailableFlow(): Flow<Boolean> {
        return when {
            // Same routing as the other methods with the branches reordered: toggle on selects the
            // fallback before the primary is checked.
            isMultiServiceEnabled() -> fallbackLocationService.getLocationAvailability()
            primaryLocationService.checkLocationSettings() -> kotlin.runCatching {
                primaryLocationService.getLocationAvailability()
            }.getOrElse {
                fallbackLocationService.getLocationAvailability()
            }

            else -> fallbackLocationService.getLocationAvailability()
        }

    }

}
