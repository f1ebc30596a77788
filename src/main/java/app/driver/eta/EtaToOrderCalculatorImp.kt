/*
 * Calculates and caches ETAs from each reported driver to an order's pickup point. calculateEtas
 * awaits a still-running calculation for the same order, or else starts updateAndGet on its own IO
 * scope. updateAndGet routes only new drivers and those that moved at least 0.25 km, merges the
 * answers into a fresh map and stores it per order. getCachedEtas reads that cache without
 * routing.
 */
package app.driver.eta

import app.driver.RoutingRepository
import app.eta.model.DriverPosition
import geo.GeoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import logging.Logger
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverOrderEta
import java.util.Collections
import kotlin.math.max
import kotlinx.coroutines.SupervisorJob

internal class EtaToOrderCalculatorImp(
    private val routerRepository: RoutingRepository,
    private val logger: Logger,
) : EtaToOrderCalculator {

    /**
     * location is where the driver was when this ETA was routed; later moves are measured from it.
     */
    private class DriverEta(
        val driverId: String,
        val distanceKm: Double,
        val minutes: Int,
        val location: LatLng,
    )

    /**
     * lastCalculationTime changes only when routing runs; dropping drivers keeps the old value.
     */
    private class CachedEtas(
        val lastCalculationTime: Long,
        val results: HashMap<String, DriverEta>,
    )

    /**
     * SupervisorJob keeps one failed calculation from cancelling others on this scope.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
            Dispatchers.IO +
            EtaExceptionHandler(CoroutineExceptionHandler)
    )

    private val cache = Collections.synchronizedMap(HashMap<Long, CachedEtas>())
    /**
     * Finished loaders stay in the map but are never reused, since only an active one is awaited.
     */
    private val loaders = Collections.synchronizedMap(
        HashMap<Long, Deferred<List<DriverOrderEta>>>()
    )

    /**
     * Reads stored ETAs without routing; the result is empty if nothing is stored for the order.
     */
    override fun getCachedEtas(orderId: Long): List<DriverOrderEta> {
        val cached = synchronized(cache) { cache[orderId] }
        return if (cached != null) {
            cached.results.values.toDriverOrderEtas()
        } else {
            emptyList()
        }
    }

    override suspend fun calculateEtas(
        orderId: Long,
        orderPickUp: LatLng,
        driverLocations: List<DriverPosition>,
    ): List<DriverOrderEta> {
        // A calculation that is still running for the same order is shared.
        val previousLoader = synchronized(loaders) { loaders[orderId] }
        if (previousLoader != null && previousLoader.isActive) {
            return previousLoader.await()
        }

        // Runs on the class scope, not the caller's, and is stored so other callers for the order
        // can share it.
        val loader = scope.async {
            updateAndGet(
                orderId = orderId,
                orderPickUp = orderPickUp,
                driverLocations = driverLocations,
            )
        }
        synchronized(loaders) {
            loaders[orderId] = loader
        }

        val result = loader.await()
        return result
    }

    private fun Collection<DriverEta>.toDriverOrderEtas() = map {
        DriverOrderEta(
            it.driverId,
            it.distanceKm,
            it.minutes,
        )
    }

    private suspend fun updateAndGet(
        orderId: Long,
        orderPickUp: LatLng,
        driverLocations: List<DriverPosition>,
    ): List<DriverOrderEta> {
        val ext = synchronized(cache) { cache[orderId] }
        // Cached drivers that are no longer reported get dropped.
        val unknownDrivers = ext?.results?.keys?.toMutableSet() ?: mutableSetOf()
        // Kept in input order, since routing answers are matched to these drivers by index.
        val toUpdate = mutableListOf<DriverPosition>()

        driverLocations.forEach { driver ->
            val cachedData = ext?.results?.get(driver.driverId)
            // Recalculate for new drivers and for drivers that moved far enough.
            val updateEta = cachedData == null ||
                GeoUtils.distanceKm(cachedData.location, driver.location) >= 0.25
            // Example: a driver 0.3 km from its cached location is rerouted. At 0.1 km it keeps
            // its old ETA and location, so small moves add up.
            if (updateEta) {
                toUpdate.add(driver)
            }
            unknownDrivers.remove(driver.driverId)
        }
        // Nothing to recalculate: drivers no longer reported are dropped and the kept cached ETAs
        // are returned.
        if (toUpdate.isEmpty()) {
            // Only reached when no drivers were reported and nothing is cached.
            if (ext == null) {
                return listOf()
            }
            // A copy, so the previous CachedEtas map is not changed in place.
            val kept = HashMap(ext.results)
            unknownDrivers.forEach { kept.remove(it) }
            synchronized(cache) {
                cache[orderId] = CachedEtas(lastCalculationTime = ext.lastCalculationTime, results = kept)
            }
            return kept.values.toDriverOrderEtas()
        }
        logger.log(TAG, "ext [${ext?.results?.values?.joinToString { it.toPrettyString() }}], toUpdate [${toUpdate.joinToString { it.toPrettyString() }}]")

        val response = routerRepository.fromEachToFirst(
            first = orderPickUp,
            other = toUpdate.map { it.location },
        )
        // A failed answer returns an empty list and leaves the cache unchanged.
        if (response.isOk.not()) {
            return listOf()
        }
        val etaList = response.etaList
        val newData = hashMapOf<String, DriverEta>()
        ext?.results?.let {
            newData.putAll(ext.results)
        }
        unknownDrivers.forEach {
            newData.remove(it)
        }
        // A driver with no answer at its index keeps any earlier cached ETA; a new one is left
        // out.
        toUpdate.forEachIndexed { index, item ->
            val eta = etaList.getOrNull(index)
            if (eta != null) {
                // Whole-minute division with a floor of 1: 150 s gives 2, and 30 s gives 1.
                newData[item.driverId] = DriverEta(
                    driverId = item.driverId,
                    distanceKm = GeoUtils.metersToKm(eta.distanceMeters),
                    minutes = max(eta.timeSeconds / 60, 1),
                    location = item.location,
                )
            }
        }
        logger.log(TAG, "newData [${newData.values.joinToString { it.toPrettyString() }}]")

        val cachedData = CachedEtas(
            lastCalculationTime = System.currentTimeMillis(),
            results = newData
        )
        synchronized(cache) {
            cache[orderId] = cachedData
        }
        return cachedData.results.values.toDriverOrderEtas()
    }

    private fun DriverPosition.toPrettyString(): String {
        return driverId
    }

    private fun DriverEta.toPrettyString(): String {
        return driverId
    }

    companion object {
        private const val TAG = "EtaToOrderCalculator"
    }
}
