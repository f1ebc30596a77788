/*
 * Resolves the device's position for other code by falling back through several sources.
 * getLastKnownLocation tries a saved coordinate, then the GPS repository's cached fix, then the
 * city's center, then a fixed default, so it always yields a value.
 * getLastKnownLocationForIdentify asks the GPS repository only while location is enabled and tags
 * that result GPS. Otherwise it either reuses the fallback chain tagged DEFAULT or returns null.
 */
package app.location2

import app.configuration.CitySettingsInteractor
import app.core3.DeviceUtils
import app.core3.SchedulerProvider
import app.di.bindings.ErrorReporter
import location4.LocationRepository as GpsLocationRepository
import location2.LocationSource2
import location6.LatLngProvider
import app.session.TextPair
import com.zennomex.feature.location.place.domain.entity.LocationWithSource
import java.util.concurrent.TimeUnit
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng

/**
 * Прослойка для получения текущей локации в остальных местах как Place
 */
class LocationPlaceRepositoryImpl(
    private val appCoreDataRepository: LatLngProvider,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val loggingCoordinatesHelper: ErrorReporter,
    private val appCoreUtils: DeviceUtils,
    private val localeCache: TextPair,
    private val gpsLocationRepository: GpsLocationRepository,
    private val appScheduler: SchedulerProvider,
) : LocationPlaceRepository {

    private companion object {
        /**
         * This is the last resort when there is no saved, GPS or city location.
         */
        private val DEFAULT_LOCATION = LatLng(55.751244, 37.618423)

        private val GPS_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5L)
        private val ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1L)
    }

    override fun getLastKnownLocation(): LatLng {
        val savedLocation = appCoreDataRepository.getLatLng()
        // Only latitude and longitude are copied from the cached fix.
        val gpsLocation = gpsLocationRepository.lastLocation?.let { LatLng(it.latitude, it.longitude) }
        // A saved coordinate takes priority over the GPS fix. The city center is used only when
        // both are null.
        return savedLocation
            ?: gpsLocation
            ?: citySettingsInteractor.getCityInfo()?.centerLocation ?: DEFAULT_LOCATION
    }

    override suspend fun getLastKnownLocationForIdentify(defaultPlaceOnError: Boolean): LocationWithSource? {
        // When location is disabled, the GPS repository is not queried here at all.
        if (appCoreUtils.isLocationEnabled()) {
            gpsLocationRepository.getLastKnownLocation()?.toLatLng()?.let {
                return LocationWithSource(it, LocationSource2.GPS)
            }
        }
        // With true, the fallback chain's result is marked DEFAULT even if it came from the cached
        // GPS fix. With false, the caller gets null.
        return if (defaultPlaceOnError) LocationWithSource(
            getLastKnownLocation(),
            LocationSource2.DEFAULT
        ) else null
    }
}
