/*
 * Estimates how many minutes a car needs to reach a pickup point, combining routed times from
 * nearby drivers with tariff-based fallbacks. updateNearestCars routes each changed driver, and
 * sometimes the city center, to the user's location and stores the results in lastCalcEtaData.
 * resolveEta then picks the fastest matching driver, compares it with calculateTariffEta's
 * fallback and caches the answer in lastETACache. Both maps are shared with the IO coroutine that
 * does the routing and are accessed under their own locks. A refresh should come before
 * resolution, as calculateEta does, because resolveEta only reads what the last refresh stored.
 */
package app.driver.eta

import app.driver.DgisRoutingRepository
import app.driver.RoutingRepository
import app.eta.model.ApiCredentials
import driver.eta.CalcEtaArguments
import app.eta.model.EtaResult
import app.eta.model.NearestCar
import app.eta.model.NearestCarsEta
import logging.Logger
import app.tariff2.CityTariffSource
import app.ui.insets.containsAny
import car.utils.CarOptionsMatcher
import geo.GeoUtils
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import tgf.core.common.map.LatLng
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity
import tgf.core.drivers.domain.entity.ETAEntity

/**
 * The routing repositories supply network routes; utils supplies city centers, tariff settings,
 * replacement rules and the minimal minutes floor.
 */
class ETAInteractorImp(
    private val utils: CityTariffSource,
    private val routingRepository: RoutingRepository,
    private val dgisRoutingRepository: DgisRoutingRepository,
    private val logger: Logger,
) : EtaCalculator {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the handler ignores any
     * exception that reaches it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ExceptionHandler())
    /**
     * Kept so that a new refresh can cancel the previous one and wait for it before starting.
     */
    private var refreshJob: Deferred<Boolean>? = null
    /**
     * User location of the last refresh; a new location within GeoUtils accuracy of it lets cached
     * driver routes be reused.
     */
    private var lastLocation: LatLng? = null
    /**
     * Time the last routing request began, in milliseconds; once it is more than one minute old,
     * the city center is routed again.
     */
    private var lastRefreshTime: Long = 0
    private var lastCityCenter: LatLng? = null

    /**
     * Maps each driver id to its last routed car and ETA, plus one city-center entry under
     * cityCenterOfCarId with a null car. Copies and iterations take the map's lock explicitly,
     * since a synchronized map only guards single calls.
     */
    private val lastCalcEtaData: MutableMap<String, CachedCarEta> =
        Collections.synchronizedMap(HashMap())

    /**
     * Holds resolved ETAs before the movers adjustment, keyed by a list compared by element
     * equality; it is cleared whenever driver routes change.
     */
    private val lastETACache: MutableMap<List<Any>, ETAEntity> = Collections.synchronizedMap(HashMap())

    /**
     * Server defaults per auto class for the city of the latest refresh; -1 until the first
     * refresh, so it matches no real city id.
     */
    private var cityConfig: CityConfig = CityConfig(-1, emptyMap())

    /**
     * Emitting never suspends: a collector that falls more than five values behind loses the
     * oldest ones.
     */
    private val locationFlow = MutableSharedFlow<LatLng>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Refreshes driver routes for location, then resolves args against them, all on the IO
     * dispatcher of scope.
     */
    override suspend fun calculateEta(
        location: LatLng,
        nearestCars: NearestCarsEta,
        args: CalcEtaArguments
    ): ETAEntity = withContext(scope.coroutineContext) {
        updateNearestCars(location, nearestCars)
        getEtaSync(args, location)
    }

    /**
     * Emits the user location after each refresh that stored new routes.
     */
    override val locations: Flow<LatLng> get() = locationFlow

    override suspend fun calculateEtaRoute(route: List<LatLng>, creds: ApiCredentials): ETAEntity? {
        // Fewer than two points make no route, so no request is sent.
        if (route.size < 2) return null

        return withContext(scope.coroutineContext) {
            dgisRoutingRepository.calculateRoute(route, creds).eta
        }
    }

    override suspend fun calculateEtaForDriver(serverRoute: List<LatLng>, driverLocation: LatLng?, driverId: String): ETAEntity? {
        if (serverRoute.size < 2) return null

        return withContext(scope.coroutineContext) {
            routingRepository.etaForTrackingOrder(serverRoute, driverLocation, driverId).eta
        }
    }

    /**
     * Resolves from whatever the last refresh stored; it does no routing and does not suspend.
     */
    override fun getEtaSync(args: CalcEtaArguments, location: LatLng): ETAEntity {
        return resolveEta(args, location)
    }

    /**
     * Routes only what changed since the last call and emits myLocation when new routes were
     * stored. It returns without emitting when nothing was routed, routing failed or the refresh
     * was cancelled.
     */
    override suspend fun updateNearestCars(myLocation: LatLng, nearestCars: NearestCarsEta) {
        logger.debug("ETAInteractor", "refreshETA")
        // getMaxRetries returns params.status, the city id that every request sends as "city";
        // getDefaultCityId is the minimal arrival time.
        val cityId = routingRepository.getMaxRetries()
        // Set before the job starts, so calculateTariffEta uses these server defaults even if
        // routing fails.
        cityConfig = CityConfig(cityId, nearestCars.defaultEta)
        refreshJob?.cancelAndJoin()
        val job = scope.async {
            val toRefreshCars = mutableListOf<NearestCar>()
            val sameETACars = mutableListOf<NearestCar>()
            val allCarsOlders: MutableSet<String> = hashSetOf()
            // True when every cached route was dropped, which also forces a city-center route.
            var forceRefreshAllETA = false

            // Same user position: cars whose location is unchanged keep their cached route and the
            // rest are routed again. Fake cars are never routed, cached or counted.
            if (lastLocation != null && GeoUtils.isWithinAccuracy(myLocation, lastLocation)) {
                val etaDataCopy = synchronized(lastCalcEtaData) { lastCalcEtaData.toMap() }
                nearestCars.nearestCars.forEach { car ->
                    if (car.fakeCar) return@forEach
                    allCarsOlders.add(car.driverId)
                    val cachedCar = etaDataCopy[car.driverId]?.car
                    if (cachedCar != null && GeoUtils.isWithinAccuracy(cachedCar.location, car.location)) {
                        sameETACars += car
                    } else {
                        toRefreshCars += car
                    }
                }
                // Drivers no longer in the list are evicted. The city-center entry is kept, because
                // its key is never a driver id.
                val missingCars = etaDataCopy.keys.mapNotNullTo(HashSet()) { key ->
                    key.takeIf { key !in allCarsOlders && key != cityCenterOfCarId }
                }
                // Removing a driver can change the best ETA for any request, so every resolved ETA
                // is discarded.
                if (missingCars.isNotEmpty()) {
                    synchronized(lastETACache) { lastETACache.clear() }
                    synchronized(lastCalcEtaData) {
                        missingCars.forEach { lastCalcEtaData.remove(it) }
                    }
                }
            } else {
                // The user moved, so every driver's route is stale.
                synchronized(lastCalcEtaData) { lastCalcEtaData.clear() }
                toRefreshCars += nearestCars.nearestCars.filter { !it.fakeCar }
                forceRefreshAllETA = true
            }

            // Stored even when routing later fails, so the next call compares against this
            // position.
            lastLocation = myLocation.copy()
            val startingPoints = mutableListOf<LatLng>()
            startingPoints += toRefreshCars.map { it.location }

            val cityCenter = utils.getCityCenter(cityId)

            // The city center is routed too when anything changed or the cached route is stale
            val cityCenterIndex = if (startingPoints.isNotEmpty() || forceRefreshAllETA ||
                System.currentTimeMillis() - lastRefreshTime > TimeUnit.MINUTES.toMillis(1) ||
                lastCityCenter == null || !GeoUtils.isWithinAccuracy(lastCityCenter, cityCenter)) {
                // A null center is stored as null, which makes this condition true again on the
                // next call.
                lastCityCenter = cityCenter

                if (cityCenter != null) {
                    startingPoints.add(cityCenter)
                    // Example: two cars to refresh give startingPoints [car0, car1, center] and
                    // cityCenterIndex 2.
                    startingPoints.size - 1
                } else -1
            } else {
                -1
            }

            // Nothing changed and the center route is fresh, so the cached data stays valid and
            // nothing is emitted.
            if (startingPoints.isEmpty()) return@async false

            lastRefreshTime = System.currentTimeMillis()

            // Each result carries a pointIndex one above its startingPoints index, so pointIndex 1
            // is the first car.
            val routeTime = routingRepository.fromEachToFirst(myLocation, startingPoints)
            // A cancelled refresh must not overwrite data that the newer refresh will store.
            if (!routeTime.isOk || !isActive) return@async false

            synchronized(lastETACache) { lastETACache.clear() }

            routeTime.etaList.forEach { eta ->
                val pointIndex = eta.pointIndex - 1
                // Example: with three starting points and the center last, pointIndex 3 becomes 2
                // and matches the center.
                if (cityCenterIndex != -1 && pointIndex == cityCenterIndex) {
                    synchronized(lastCalcEtaData) {
                        // Integer division truncates, so 119 seconds become 1 minute.
                        val etaEntity = ETAEntity(cityId, GeoUtils.metersToKm(eta.distanceMeters), eta.timeSeconds / 60, true, null)
                        lastCalcEtaData[cityCenterOfCarId] = CachedCarEta(null, etaEntity)
                    }
                    return@forEach
                }
                // Indices beyond the refreshed cars are skipped.
                val car = toRefreshCars.getOrNull(pointIndex) ?: return@forEach
                synchronized(lastCalcEtaData) {
                    val etaEntity =
                        ETAEntity(cityId, GeoUtils.metersToKm(eta.distanceMeters), eta.timeSeconds / 60)
                    lastCalcEtaData[car.driverId] = CachedCarEta(car.copy(), etaEntity)
                }
            }

            true
        }
        refreshJob = job

        // If a later call cancels this job, await throws CancellationException.
        val hasUpdates = job.await()
        if (!hasUpdates) return

        locationFlow.emit(myLocation)
    }

    /**
     * Returns the sooner of the fastest matching driver and the tariff fallback, never below
     * getMinimalEta, plus the options adjustment. Only the unadjusted value is cached, so the
     * adjustment is applied again on each return.
     */
    private fun resolveEta(args: CalcEtaArguments, location: LatLng): ETAEntity {
        // Requests are keyed by the tariff ids together with the options, movers count and pickup
        // location.
        val cacheKey = if (args.isFastestTariff && args.fastestTariffIds.isNotEmpty()) {
            listOf(args.fastestTariffIds, args.optionsIds, args.paymentByTerminal, args.driverHelpOption, args.requiredMoversCount, location)
        } else {
            listOf(args.tariffId, args.optionsIds, args.paymentByTerminal, args.driverHelpOption, args.requiredMoversCount, location)
        }

        // Check cache
        val cachedEta = synchronized(lastETACache) { lastETACache[cacheKey] }
        // A cached value is reused only when its cityId equals the requested cityId.
        if (cachedEta != null && cachedEta.cityId == args.cityId) return cachedEta.applyMoversAdjustment(args)

        // Find the best car ETA that meets requirements
        val cachedEntry = synchronized(lastCalcEtaData) { lastCalcEtaData.values.toList() }
        // Holds an ETAEntity; comparisons use its minutes.
        var bestCarEtaMillis: ETAEntity? = null

        for (carEta in cachedEntry) {
            // Skips the city-center entry, which has no car.
            val car = carEta.car ?: continue

            // Drivers lacking any requested option, payment, help or movers count are never
            // considered.
            if (!CarOptionsMatcher.matchesRequirements(
                    car, args.optionsIds, args.paymentByTerminal, args.driverHelpOption, args.requiredMoversCount
                )) continue

            if (args.isFastestTariff) {
                // A car matches if its own class, a class it can take, or a class it can replace
                // is among the requested ids.
                val tariffMatches = args.fastestTariffIds.contains(car.typeAutoId) ||
                        car.canTakeClassesIds.containsAny(args.fastestTariffIds) ||
                        utils.canReplaceTariffs(args.fastestTariffIds, car.typeAutoId)
                if (!tariffMatches) continue
                // Keeps the entry with the smallest minutes.
                if (bestCarEtaMillis == null || bestCarEtaMillis.minutes > carEta.eta.minutes) {
                    bestCarEtaMillis = carEta.eta
                }
            } else {
                val tariffMatches = car.typeAutoId == args.tariffId ||
                        args.tariffId in car.canTakeClassesIds ||
                        utils.canReplaceTariff(args.tariffId, car.typeAutoId)
                if (!tariffMatches) continue
                if (bestCarEtaMillis == null || bestCarEtaMillis.minutes > carEta.eta.minutes) {
                    bestCarEtaMillis = carEta.eta
                }
            }
        }

        // Calculate fallback system/city-based ETA
        val systemEtaMinutes = if (args.isFastestTariff) {
            // Uses the smallest fallback across the requested tariffs; an empty list gives the
            // minimal ETA.
            args.fastestTariffIds.minOfOrNull {
                calculateTariffEta(args.cityId, it, args.requiredMoversCount, location)
            } ?: getMinimalEta()
        } else {
            calculateTariffEta(args.cityId, args.tariffId, args.requiredMoversCount, location)
        }

        // Use the system ETA unless a car is known to arrive sooner
        var finalEta = if (bestCarEtaMillis == null || bestCarEtaMillis.minutes > systemEtaMinutes) {
            // Example: a best car at 12 minutes against a fallback of 10 gives 10 minutes at the
            // car's distance; with no car the distance is 0.0. A car at 7 minutes would be
            // returned unchanged.
            ETAEntity(args.cityId, bestCarEtaMillis?.distanceKm ?: 0.0, systemEtaMinutes)
        } else {
            bestCarEtaMillis
        }

        // Clamp to minimal eta
        if (finalEta.minutes < getMinimalEta()) {
            // Example: 0 minutes with a floor of 3 becomes 3, keeping the distance.
            finalEta = ETAEntity(args.cityId, finalEta.distanceKm, getMinimalEta())
        }

        // Cache it
        synchronized(lastETACache) {
            lastETACache[cacheKey] = finalEta
        }

        // Add the extra minutes for the requested options
        return finalEta.applyMoversAdjustment(args)
    }

    private fun ETAEntity.applyMoversAdjustment(args: CalcEtaArguments): ETAEntity {
        // Without options nothing is added.
        if (args.optionsIds.isEmpty()) return this

        // The result is treated as minutes to add; zero or a negative value adds nothing.
        val moversAdjust = utils.findReplacementTariffId(this.cityId, args.optionsIds)
        if (moversAdjust <= 0) return this

        // Example: 8 minutes with a result of 3 gives 11; the city id becomes args.cityId.
        return ETAEntity (
            args.cityId,
            this.distanceKm,
            this.minutes + moversAdjust
        )
    }

    /**
     * Never below 1, whatever utils returns.
     */
    private fun getMinimalEta(): Int = max(utils.getDefaultCityId(), 1)

    /**
     * Picks a fallback ETA from the distance band between the pickup point and the city center.
     */
    fun getEtaByDistance(
        etaSett: TariffDefaultETAEntity,
        cityCenterLocation: LatLng,
        pickupLocation: LatLng,
        etaToCenterOfCity: Int?,
    ): Int {
        // A boundary belongs to the higher band, so exactly 25 km uses etaUpTo50Km.
        val distance = GeoUtils.distanceKm(pickupLocation, cityCenterLocation)

        // Bands are 25 km wide, so 60 km uses etaUpTo75Km. At 200 km and beyond, a positive
        // etaToCenterOfCity is used, otherwise etaOver200Km.
        return when {
            distance < 25 -> etaSett.etaUpTo25Km
            distance < 50 -> etaSett.etaUpTo50Km
            distance < 75 -> etaSett.etaUpTo75Km
            distance < 100 -> etaSett.etaUpTo100Km
            distance < 125 -> etaSett.etaUpTo125Km
            distance < 150 -> etaSett.etaUpTo150Km
            distance < 175 -> etaSett.etaUpTo175Km
            distance < 200 -> etaSett.etaUpTo200Km
            (etaToCenterOfCity ?: 0) > 0 -> etaToCenterOfCity!!
            else -> etaSett.etaOver200Km
        }
    }

    /**
     * Takes the largest of the server default, the distance-band ETA and the minimal ETA. Example:
     * server 5, band 12 and floor 3 give 12; with neither source available the floor is returned.
     */
    fun calculateTariffEta(cityId: Int, autoClassId: Int, moversCount: Int, location: LatLng): Int {
        // Routed minutes to the city center, used only when they were stored for the same city.
        val etaToCenterOfCity = synchronized(lastCalcEtaData) {
            lastCalcEtaData[cityCenterOfCarId]?.eta?.takeIf { it.cityId == cityId }?.minutes
        }

        // Server defaults apply only to the city they were loaded for.
        val matchedConfig = if (cityConfig.cityId == cityId) {
            cityConfig.findNearestConfig(autoClassId, moversCount)
        } else {
            null
        }
        val etaFromServer = matchedConfig?.etaMinutes ?: 0

        val cityCenter = utils.getCityCenter(cityId)
        val etaSettings = utils.getEtaEntity(autoClassId)

        // Without settings or a center the band ETA is 0, so it never wins the max.
        val etaByDistance = if (etaSettings != null && cityCenter != null) {
            getEtaByDistance(etaSettings, cityCenter, location, etaToCenterOfCity)
        } else {
            0
        }
        return max(max(etaFromServer, etaByDistance), getMinimalEta())
    }

    private class CityConfig(val cityId: Int, private val config: Map<Int, List<EtaResult>>) {
        /**
         * Returns the entry with exactly the requested movers count; otherwise the entry with the
         * smallest difference, which is the one with the fewest movers (the first on ties).
         * Example: a request for 2 with counts 0, 3 and 5 returns the entry with 0. A missing
         * class or an empty list gives null.
         */
        fun findNearestConfig(autoClass: Int, moversCount: Int): EtaResult? {
            // Negative counts are treated as 0.
            val carMoversCount = max(0, moversCount)
            val list = config[autoClass] ?: return null

            var lowest: EtaResult? = null
            var lowestDiff = Int.MAX_VALUE
            var highest: EtaResult? = null
            var highestDiff = Int.MIN_VALUE
            for (item in list) {
                if (item.moversCount == carMoversCount) return item
                val diff = item.moversCount - carMoversCount
                if (diff < lowestDiff) {
                    lowest = item
                    lowestDiff = diff
                }
                if (diff > highestDiff) {
                    highest = item
                    highestDiff = diff
                }
            }
            return lowest ?: highest
        }
    }

    /**
     * car is null only for the city-center entry.
     */
    private class CachedCarEta(val car: NearestCar?, val eta: ETAEntity)

    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Exceptions that reach the handler are dropped without logging.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    companion object {
        /**
         * Key for the city-center route in lastCalcEtaData; resolveEta skips it because its car is
         * null, and calculateTariffEta reads it.
         */
        private const val cityCenterOfCarId = "2147483647"
    }
}
