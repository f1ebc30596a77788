/*
 * Estimates how far and how long each nearby driver is from an order's pickup, and caches the
 * results per order. calculateEtas either shares an active calculation for the order or starts
 * updateAndGet in its own scope. updateAndGet compares drivers with the cache, asks the routing
 * repository only about new drivers or those that moved far enough, and stores the merged answers
 * as a fresh cache entry without drivers no longer reported. getCachedEtas reads that entry
 * without recalculating.
 */
package app.driver2

import app.di.factories.RoutingRepository
import app.log.TaggedLogger
import driver.eta.DriverLocation2
import geo.GeoUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverOrderEta
import java.util.Collections

class EtaToOrderCalculatorImp(
    private val routerRepository: RoutingRepository,
    private val logger: TaggedLogger
) : EtaToOrderCalculator {

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }
    )

    /**
     * Per-order results; each update stores a new CacheEntry rather than changing the stored map.
     */
    private val cache = Collections.synchronizedMap(HashMap<Long, CacheEntry>())

    /**
     * One calculation per order id; entries are replaced, not removed, and an inactive one is
     * ignored.
     */
    private val loaders = Collections.synchronizedMap(HashMap<Long, Deferred<List<DriverOrderEta>>>())


    private class DriverEtaEntry(
        val driverId: String,
        val distanceKm: Double,
        val minutes: Int,
        val location: LatLng
    )

    private class CacheEntry(
        val lastCalculationTime: Long,
        val results: HashMap<String, DriverEtaEntry>
    )

    override fun getCachedEtas(orderId: Long): List<DriverOrderEta> {
        return synchronized(cache) { cache[orderId] }?.results?.values?.toDriverOrderEtas() ?: emptyList()
    }

    // Concurrent requests for the same order share one in-flight calculation.
    override suspend fun calculateEtas(
        orderId: Long,
        orderPickUp: LatLng?,
        driverLocations: List<DriverLocation2>
    ): List<DriverOrderEta> {

        val def = synchronized(loaders) { loaders[orderId] }
        // An active calculation is awaited as it is, with the arguments it was started with, not
        // this call's.
        if (def != null && def.isActive) return def.await()
        return scope.async {
            updateAndGet(orderId, orderPickUp, driverLocations)
        }.also {
            synchronized(loaders) {
                loaders[orderId] = it
            }
        }.await()
    }

    private suspend fun updateAndGet(
        orderId: Long,
        orderPickUp: LatLng?,
        driverLocations: List<DriverLocation2>
    ): List<DriverOrderEta> {
        val cacheForOrder = synchronized(cache) { cache[orderId] }
        // Cached drivers that are missing from the current locations; dropped from the new data
        val ext = cacheForOrder?.results?.keys
            ?.toMutableSet()
            ?: mutableSetOf()

        val toUpdate = mutableListOf<DriverLocation2>()
        for (car in driverLocations) {
            val location = cacheForOrder?.results?.get(car.driverId)
            // A driver is recalculated when it is absent from the cache or has moved at least
            // MAX_LOCATION_DIST_UPDATE_KM from its cached position. For example, a driver 0.3 km
            // away is refreshed, while one 0.1 km away keeps its cached entry.
            if (location == null || GeoUtils.distanceKilometers(
                    location.location,
                    car.location
                ) >= MAX_LOCATION_DIST_UPDATE_KM
            ) {
                toUpdate += car
            }
            ext.remove(car.driverId)
        }

        // With nothing to route, the cache is only pruned of vanished drivers and keeps its old
        // timestamp; the call returns an empty list, while the kept entries stay readable through
        // getCachedEtas.
        if (toUpdate.isEmpty()) {
            if (cacheForOrder != null && ext.isNotEmpty()) {
                val remaining = HashMap(cacheForOrder.results)
                ext.forEach { remaining.remove(it) }
                synchronized(cache) {
                    cache[orderId] = CacheEntry(cacheForOrder.lastCalculationTime, remaining)
                }
            }
            return emptyList()
        }

        logger.verbose(
            "EtaToOrderCalculator",
            "ext [${cacheForOrder?.results?.values?.joinToString(", ") { it.driverId }}], toUpdate [${toUpdate.joinToString(", ") { it.driverId }}]"
        )

        // Results come back in the order of the passed locations; the loop below matches them to
        // toUpdate by index and skips any index with no result.
        val etas = routerRepository.fromEachToFirst(orderPickUp, toUpdate.map { it.location })
        // On failure the cache is left unchanged and an empty list is returned.
        if (etas.isSuccess) {
            val newData = hashMapOf<String, DriverEtaEntry>()

            cacheForOrder?.results?.let {
                if (it.isNotEmpty()) newData.putAll(it)
            }

            ext.forEach {
                newData.remove(it)
            }

            toUpdate.forEachIndexed { index, car ->
                etas.etaList.getOrNull(index)?.let {
                    // Seconds are floored to whole minutes but never go below 1, so 90 s gives 1
                    // and 30 s also gives 1.
                    newData[car.driverId] = DriverEtaEntry(
                        driverId = car.driverId,
                        distanceKm = GeoUtils.metersToKilometers(it.distanceMeters),
                        minutes = (it.timeSeconds / 60).coerceAtLeast(1),
                        location = car.location
                    )
                }
            }
            logger.verbose(
                "EtaToOrderCalculator",
                "newData [${newData.values.joinToString(", ") { it.driverId }}]"
            )
            synchronized(cache) {
                cache[orderId] = CacheEntry(System.currentTimeMillis(), newData)
            }
            return newData.values.toDriverOrderEtas()
        }
        return emptyList()
    }

    private fun Collection<DriverEtaEntry>.toDriverOrderEtas() = map {
        DriverOrderEta(
            driverId = it.driverId,
            distance = it.distanceKm,
            minutes = it.minutes
        )
    }

    companion object {
        /**
         * Distance in kilometres a driver must move before its ETA is recalculated.
         */
        private const val MAX_LOCATION_DIST_UPDATE_KM = 0.25
    }
}
