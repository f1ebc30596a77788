/*
 * Keeps an in-memory list of restricted zones taken from the current city settings and answers
 * whether a location falls inside one. Construction subscribes to settings events and also loads
 * at once, so the list is filled before any event arrives; each load replaces the list and emits a
 * Unit on zoneUpdates. findZoneAt narrows the list with filterZones by city, point type and date,
 * then tests the shapes and allowed points of each remaining zone in list order.
 */
package appconfig

import app.log.TaggedLogger
import geo.GeoUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.common.map.LatLng
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import tgf.core.settings.domain.entity.RestrictedZonePointType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.Calendar

class ConfigCache(
    private val settingsInteractor: CitySettingsInteractor,
    private val logger: TaggedLogger
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler swallows
     * their errors.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob().plus(Dispatchers.IO).plus(RestrictedZonesExceptionHandler()))

    private var zones = emptyList<RestrictedZoneEntity>()
    /**
     * Has no replay, so a Unit emitted while nothing collects zoneUpdates is not delivered later.
     */
    private val _zoneUpdates: MutableSharedFlow<Unit> = MutableSharedFlow()
    val zoneUpdates: Flow<Unit>
        get() = _zoneUpdates

    private class RestrictedZonesExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Uncaught coroutine errors are ignored.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    init {
        settingsInteractor.settingsEvents
            .onEach {
                loadZones()
            }
            .launchIn(scope)
        loadZones()
    }

    private fun loadZones() {
        // Null settings give an empty list, so findZoneAt then returns null for every query.
        zones = settingsInteractor.getCurrentSettings()?.restrictedZones ?: emptyList()
        scope.launch {
            _zoneUpdates.emit(Unit)
        }

    }

    fun findZoneAt(cityId: Int, orderDate: Calendar, location: LatLng, pointType: RestrictedZonePointType) : RestrictedZoneEntity? {
        val filteredZones = filterZones(cityId, orderDate, pointType)
        if (filteredZones.isEmpty()) {
            return null
        }
        for (zone in filteredZones) {
            // The simplified shape, when present, is checked first; the point must also lie inside
            // the full restrictedZone.
            if ((zone.simplifiedZone == null || GeoUtils.containsPoint(location, zone.simplifiedZone))
                && GeoUtils.containsPoint(location, zone.restrictedZone)
            ) {
                var allowedLocations = zone.allowedLocations
                if (allowedLocations.isEmpty()) {
                    // With no allowed locations, the zone's own restrictedZone points serve as
                    // allowed points, so a location within 10 of one of them passes.
                    allowedLocations = zone.restrictedZone
                }
                // Reached only when both lists are empty, and then the zone is returned at once.
                if (allowedLocations.isEmpty()) {
                    return zone
                }
                // A location close to an allowed point is not restricted by this zone.
                var isAllowed = false
                for (allowedLocation in allowedLocations) {
                    // Example: a location at distance 9.5 from an allowed point skips this zone
                    // and the next filtered zone is tried; at 10.0 the zone is returned.
                    if (GeoUtils.distanceBetweenPoints(location, allowedLocation) < 10.0f) {
                        isAllowed = true
                        break
                    }
                }
                if (isAllowed) {
                    continue
                } else {
                    return zone
                }
            } else {
                continue
            }
        }
        return null
    }

    fun filterZones(cityId: Int, date: Calendar?, pointType: RestrictedZonePointType) : List<RestrictedZoneEntity> {
        val result = mutableListOf<RestrictedZoneEntity>()
        for (zone in zones) {
            if (!zone.cityIds.contains(cityId)) {
                continue
            }
            // ALL_POINTS on either the zone or the query matches any type; otherwise the two types
            // must be equal.
            if (zone.pointType != RestrictedZonePointType.ALL_POINTS
                && pointType != RestrictedZonePointType.ALL_POINTS
                && zone.pointType != pointType
            ) {
                continue
            }
            // A null date skips the period check, a null dateStart or dateEnd leaves that end
            // open, and both bounds are inclusive, so a date equal to dateEnd is kept.
            if (date != null && (zone.dateStart != null && date.timeInMillis < zone.dateStart.timeInMillis
                        || zone.dateEnd != null && date.timeInMillis > zone.dateEnd.timeInMillis)
            ) {
                continue
            }
            result.add(zone)
        }
        return result
    }

}
