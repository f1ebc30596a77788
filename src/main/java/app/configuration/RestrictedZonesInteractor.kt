/*
 * Holds the restricted zones taken from CitySettingsInteractor's settings, reloading the list at
 * construction and on every settings-flow emission, then signalling zonesFlow. filterZones narrows
 * the list by city, point type and date window. findRestrictedZone then tests a location against
 * each remaining zone's polygons and its excluded points, and returns the first zone that matches.
 */
package app.configuration

import logging.Logger
import geo.GeoUtils
import java.util.Calendar
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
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

class RestrictedZonesInteractor(
    private val settingsInteractor: CitySettingsInteractor,
    private val logger: Logger,
) {

    class RestrictedZonesExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Failures of background work are ignored
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    /**
     * Hosts both the settings subscription and the zonesFlow emissions; uncaught failures there
     * are dropped.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.Default +
                RestrictedZonesExceptionHandler()
    )

    private companion object

    /**
     * Replaced as a whole on each load rather than mutated, so a reader always iterates over one
     * complete list.
     */
    private var zones = emptyList<RestrictedZoneEntity>()

    private val _zonesFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    val zonesFlow: Flow<Unit>
        get() = _zonesFlow

    /**
     * Subscribes for later updates and also loads once right away, so zones are available straight
     * after construction.
     */
    init {
        settingsInteractor.getSettingsFlow().onEach {
            loadZones()
        }.launchIn(scope)

        loadZones()
    }

    private fun loadZones() {
        val settings = settingsInteractor.getSettings()
        // Null settings or a null list leave zones empty, and every lookup then returns null.
        zones = settings?.restrictedZones.orEmpty()
        scope.launch {
            _zonesFlow.emit(Unit)
        }
    }

    fun findRestrictedZone(
        cityId: Int,
        orderDate: Calendar,
        location: LatLng,
        pointType: RestrictedZonePointType,
    ): RestrictedZoneEntity? {
        val filteredZones = filterZones(cityId, orderDate, pointType)
        if (filteredZones.isEmpty()) {
            return null
        }
        filteredZones.forEach { zone ->
            val polygon = zone.simplifiedZone
            // When simplifiedZone is present the location must fall inside it and inside the full
            // polygon; when it is null, only the full polygon decides.
            if (
                (polygon == null || GeoUtils.containsPoint(
                    location,
                    polygon,
                )) &&
                GeoUtils.containsPoint(
                    location,
                    zone.restrictedZone,
                )
            ) {
                // The zone matches only if the location is at least 10 m away from every hole point
                val holes = zone.allowedLocationsInZone.ifEmpty {
                    // With no explicit allowed locations, the polygon's own points are used, so a
                    // location within 10 m of any polygon point does not match.
                    zone.restrictedZone
                }
                // Empty only when both lists are empty; the zone then matches outright.
                if (holes.isEmpty()) {
                    return zone
                } else {
                    var allow = true
                    holes.forEach { hole ->
                        if (GeoUtils.distanceMeters(location, hole) < 10) {
                            allow = false
                        }
                    }
                    // Zones are tried in filter order, so the first one that qualifies wins even
                    // if later ones also contain the point.
                    if (allow) {
                        return zone
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns a new list each call; a null date skips the date check entirely.
     */
    fun filterZones(
        cityId: Int,
        date: Calendar?,
        pointType: RestrictedZonePointType,
    ): MutableList<RestrictedZoneEntity> {
        val filteredZones = mutableListOf<RestrictedZoneEntity>()
        zones.forEach { zone ->
            if (cityId in zone.cityIds) {
                val zoneType = zone.pointType
                val zoneDateStart = zone.dateStart
                val zoneDateEnd = zone.dateEnd
                // ALL_POINTS on either side matches any type. Null start or end dates leave that
                // side open, and the bounds are inclusive: with start 1000 ms and end 2000 ms, a
                // date of 2000 is kept and 2001 is dropped.
                if (
                    (
                            (zoneType == RestrictedZonePointType.ALL_POINTS ||
                                    pointType == RestrictedZonePointType.ALL_POINTS) || (zone.pointType == pointType)
                            ) &&
                    (
                            date == null ||
                                    (
                                            !(zoneDateStart != null && date.timeInMillis < zoneDateStart.timeInMillis) &&
                                                    !(zoneDateEnd != null && date.timeInMillis > zoneDateEnd.timeInMillis)
                                            )
                            )
                ) {
                    filteredZones.add(zone)
                }
            }
        }
        return filteredZones
    }
}
