/*
 * Estimates pickup ETAs from cached per-car routing results. updateNearestCars replaces any
 * earlier refresh with a new one. It picks the nearest cars that need routing, reusing entries
 * whose car has not moved while the client stays near its last location. It asks for routes to
 * those cars and sometimes to the city center, stores the results, and emits the location on
 * locationFlow when it stored them. calculateEtaNow picks the lowest ETA among cached cars that
 * fit the tariff and options, raises it to a fallback from the city configuration and distance
 * bands, caches it per tariff selector, then adds option time. Both caches are synchronized maps
 * shared by the refresh and the calculation paths.
 */
package app.driver2

import app.android.extensions.containsAnyOf
import app.di.factories.RouteRepository
import app.di.factories.RoutingRepository
import app.log.TaggedLogger
import car.CarOptionsFilter
import driver.eta.ApiCredentials
import driver.eta.CalcEtaArguments
import driver.eta.NearestCar
import driver.eta.NearestCarsResult
import driver.eta.TariffEta
import eta.util.TariffDataSource
import geo.GeoUtils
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
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.max

class EtaInteractorImpl(
  private val utils: TariffDataSource,
  private val routingRepository: RoutingRepository,
  private val dgisRoutingRepository: RouteRepository,
  private val logger: TaggedLogger
) : EtaCalculator {

  /**
   * SupervisorJob stops one failing child from cancelling the scope. Routing calls run on
   * Dispatchers.IO.
   */
  private val scope = CoroutineScope(SupervisorJob() +
      Dispatchers.IO +
      EtaExceptionHandler()
  )

  /**
   * Each updateNearestCars cancels and joins this before it starts its own refresh, so a new
   * refresh begins only after the previous one has ended.
   */
  private var refreshJob: Deferred<Boolean>? = null
  /**
   * The client location of the previous refresh. While a new location is near it, cached car
   * results can be reused.
   */
  private var lastLocation: LatLng? = null
  /**
   * Time in epoch milliseconds of the last routing request, checked against a one-minute limit.
   */
  private var lastRefreshTime: Long = 0
  private var lastRequestLocation: LatLng? = null
  /**
   * Keyed by driverId, plus Int.MAX_VALUE.toString() for the city center route.
   */
  private val lastCalcETAData = Collections.synchronizedMap(HashMap<String, CachedCarEta>())
  /**
   * Keyed by the tariff selector built in calculateEta. It is cleared whenever car results change,
   * which forces a recompute.
   */
  private val lastETACache = Collections.synchronizedMap(HashMap<Int, ETAEntity>())

  /**
   * Until the first refresh, cityId -1 and an empty map mean selectConfig finds nothing for real
   * city ids.
   */
  private var cachedConfig: CityConfig = CityConfig(-1, emptyMap())

  /**
   * With a buffer of 5 and DROP_OLDEST, emit never suspends. Values emitted with no subscriber are
   * lost.
   */
  private val etaFlow = MutableSharedFlow<LatLng>(
    extraBufferCapacity = 5,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )
  override val locationFlow: Flow<LatLng>
    get() = etaFlow

  override suspend fun calculateEta(
    points: List<LatLng>,
    credentials: ApiCredentials
  ): ETAEntity? {
    // Fewer than two points cannot form a route, so null is returned without calling the
    // repository.
    if (points.size < 2) {
      return null
    }

    return withContext(scope.coroutineContext) {
      dgisRoutingRepository.calculateRoute(points, credentials).eta
    }
  }

  override suspend fun calculateEtaForDriver(
    points: List<LatLng>,
    location: LatLng,
    clientId: String
  ): ETAEntity? {

    if (points.size < 2) {
      return null
    }
    return withContext(scope.coroutineContext) {
      routingRepository.etaForTrackingOrder(points, location, clientId).eta
    }
  }

  override suspend fun calculateEtaFromLocation(
    location: LatLng,
    nearestCars: NearestCarsResult,
    arguments: CalcEtaArguments
  ): ETAEntity = withContext(scope.coroutineContext) {
    updateNearestCars(location, nearestCars)
    calculateEtaNow(arguments, location)
  }

  override suspend fun updateNearestCars(location: LatLng, result: NearestCarsResult) {
    logger.verbose("ETAInteractor", "refreshETA")

    // The value from getRequestLimit serves as the city id for the configuration, the city center
    // and every stored ETA.
    val cityId = routingRepository.getRequestLimit()
    cachedConfig = CityConfig(cityId, result.defaultEta)

    refreshJob?.cancelAndJoin()
    val job = scope.async {
      val toCalculate = mutableListOf<NearestCar>()
      val canUseExisting = mutableListOf<NearestCar>()
      val currentCarIds = mutableSetOf<String>()

      // Reuse branch: a car is recalculated only if it is new or has moved away from its cached
      // position.
      val shouldUpdate = if (lastLocation != null &&
          GeoUtils.isNear(location, lastLocation!!)) {
        val oldCalcETAData = synchronized(lastCalcETAData) {
          lastCalcETAData.toMap()
        }
        result.nearestCars.forEach {
          // Fake cars are never routed or cached.
          if (it.isFakeCar) return@forEach
          currentCarIds.add(it.driverId)
          val cachedCarEta = oldCalcETAData[it.driverId]
          val isSamePosition = cachedCarEta
              ?.car
              ?.let { nearestCar ->
                GeoUtils.isNear(nearestCar.location, it.location)
              }
              ?: false

          if (isSamePosition) {
            canUseExisting.add(it)
          } else {
            toCalculate.add(it)
          }
        }

        // Drivers still cached but missing from the new result. Dropping them also clears
        // lastETACache, because a cached best car may have vanished.
        val discardedElements = oldCalcETAData.keys.toMutableSet().also {
          it.removeAll(currentCarIds)
        }

        if (discardedElements.isNotEmpty()) {
          synchronized(lastETACache) {
            lastETACache.clear()
          }
          synchronized(lastCalcETAData) {
            discardedElements.forEach {
              lastCalcETAData.remove(it)
            }
          }
        }
        false
      } else {
        synchronized(lastCalcETAData) {
          lastCalcETAData.clear()
        }
        toCalculate.addAll(result.nearestCars.filter { !it.isFakeCar })
        true
      }

      lastLocation = location.copy()

      val locationsForRequest = mutableListOf<LatLng>()

      locationsForRequest.addAll(toCalculate.map { it.location })

      // The city center is requested again only when something changed or the last result is stale
      val endCityCenterLocation = utils.getCityCenter(cityId)
      // The center is appended last, and its index is kept so its result can be told apart.
      // Example: three cars need routing, so the center gets index 3.
      val endMarkerIndex = if (locationsForRequest.isNotEmpty() ||
          shouldUpdate ||
          System.currentTimeMillis() - lastRefreshTime > TimeUnit.MINUTES.toMillis(1) ||
          lastRequestLocation == null ||
          !GeoUtils.isNear(lastRequestLocation!!, endCityCenterLocation)
      ) {
        lastRequestLocation = endCityCenterLocation
        endCityCenterLocation?.let {
          locationsForRequest.add(it)
          locationsForRequest.size - 1
        } ?: -1
      } else {
        -1
      }

      // Nothing to request means no routing call is made, so the caller gets false and no location
      // is emitted.
      if (locationsForRequest.isEmpty()) return@async false

      // The time is set before the call, so an invalid response still counts toward the one-minute
      // check.
      lastRefreshTime = System.currentTimeMillis()

      val response = routingRepository.fromEachToFirst(location, locationsForRequest)
      // On an invalid response or cancellation, false is returned before the caches are touched.
      if (!response.isValid() || !coroutineContext.isActive) return@async false

      synchronized(lastETACache) {
        lastETACache.clear()
      }

      response.etaList.forEach { t ->

        val index = t.pointIndex - 1
        if (endMarkerIndex != -1 && index == endMarkerIndex) {
          // The city center result is stored under the Int.MAX_VALUE key
          synchronized(lastCalcETAData) {
            // Seconds become whole minutes with truncation, so 150 s becomes 2.
            lastCalcETAData[Int.MAX_VALUE.toString()] = CachedCarEta(null, ETAEntity(
                cityId = cityId,
                distance = GeoUtils.metersToKilometers(t.distanceMeters),
                eta = t.timeSeconds / 60,
                isForDriverLocation = true
            ))
          }
          return@forEach
        }

        // getOrNull skips indices outside toCalculate.
        val car = toCalculate.getOrNull(index)

        car?.let {
          synchronized(lastCalcETAData) {
            lastCalcETAData[car.driverId] = CachedCarEta(it.copy(), ETAEntity(
                cityId = cityId,
                distance = GeoUtils.metersToKilometers(t.distanceMeters),
                eta = t.timeSeconds / 60
            ))
          }
        }
      }

      true
    }
    refreshJob = job

    // On false nothing is emitted. If another refresh cancels this job, await throws.
    if (!job.await()) return

    etaFlow.emit(location)
  }

  override fun calculateEtaNow(argumetns: CalcEtaArguments, location: LatLng): ETAEntity {
    return calculateEta(argumetns, location)
  }

  private fun calculateEta(
    arguments: CalcEtaArguments,
    location: LatLng
  ): ETAEntity {
    // In fastest mode the key is the hash of the id list, so the same list shares one cache entry.
    val selector = if (arguments.isFastestTariff && arguments.fastestTariffIds.isNotEmpty()) {
      arguments.fastestTariffIds.hashCode()
    } else {
      arguments.tariffId
    }

    val cachedEta = synchronized(lastETACache) { lastETACache[selector] }
    // A cache hit counts only when its city matches the request.
    val matchedCityId = cachedEta?.cityId == arguments.cityId

    if (matchedCityId && cachedEta != null) {
      return addExtraTime(cachedEta, arguments)
    }

    var carWithMinEta: ETAEntity? = null
    val cars = synchronized(lastCalcETAData) {
      lastCalcETAData.values.toList()
    }
    // The center entry has no car and is skipped. Each other car must pass the option filter and
    // accept the tariff, and the lowest ETA is kept. Because the comparison is strict, the first
    // car among equal ETAs wins.
    cars.forEach { etaData ->
      val car = etaData.car ?: return@forEach

      val checkByOptions = CarOptionsFilter.matches(car, arguments.optionsIds, arguments.paymentByTerminal, arguments.driverHelpOption, arguments.requiredMoversCount)
      if (!checkByOptions) return@forEach

      if (arguments.isFastestTariff) {
        val isFastestTariff = (arguments.fastestTariffIds.contains(car.typeAutoId) ||
            car.canTakeClassesIds.containsAnyOf(arguments.fastestTariffIds) ||
            utils.canReplaceTariffs(arguments.fastestTariffIds, car.typeAutoId)) &&
            (carWithMinEta == null || carWithMinEta!!.eta > etaData.eta.eta)
        if (isFastestTariff) {
          carWithMinEta = etaData.eta
        }
      } else {
        val canUseThisCar = (car.typeAutoId == arguments.tariffId ||
            car.canTakeClassesIds.contains(arguments.tariffId) ||
            utils.canReplaceTariff(arguments.tariffId, car.typeAutoId)) &&
            (carWithMinEta == null || carWithMinEta!!.eta > etaData.eta.eta)
        if (canUseThisCar) {
          carWithMinEta = etaData.eta
        }
      }
    }

    // Fallback estimate: the smallest computeEta over the fastest tariffs, or getMinEta when the
    // list is empty.
    val eta = if (arguments.isFastestTariff) {
      var minEta: Int? = null

      arguments.fastestTariffIds.forEach {
        val count = computeEta(arguments.cityId, it, arguments.requiredMoversCount, location)
        if (minEta == null) {
          minEta = count
        } else {
          if (minEta!! > count)
            minEta = count
        }
      }

      minEta ?: getMinEta()
    } else {
      computeEta(arguments.cityId, arguments.tariffId, arguments.requiredMoversCount, location)
    }

    // The fallback replaces the car result when there is no car or the fallback is lower, and the
    // car's distance is kept. Example: car 12 and fallback 8 give 8.
    if (carWithMinEta == null || carWithMinEta!!.eta > eta) {
      carWithMinEta = ETAEntity(arguments.cityId, carWithMinEta?.distance ?: 0.0, eta)
    }

    if (carWithMinEta!!.eta < getMinEta()) {
      carWithMinEta = ETAEntity(arguments.cityId, carWithMinEta!!.distance, getMinEta())
    }

    // The value is stored before extra time, so extra time is added again on every read.
    synchronized(lastETACache) {
      lastETACache[selector] = carWithMinEta!!
    }

    return addExtraTime(carWithMinEta!!, arguments)
  }

  private fun addExtraTime(
    eta: ETAEntity,
    arguments: CalcEtaArguments
  ): ETAEntity {
    // A positive result from getMatchingOptionId is added as extra minutes.
    if (arguments.optionsIds.isNotEmpty()) {
      val extraTime = utils.getMatchingOptionId(eta.cityId, arguments.optionsIds)
      if (extraTime > 0) {
        return ETAEntity(arguments.cityId, eta.distance, eta.eta + extraTime)
      }
    }
    return eta
  }
  private fun getMinEta(): Int {
    // The floor for every ETA, never below 1.
    return Math.max(utils.getTariffCount(), 1)
  }

  fun computeEta(
    cityId: Int,
    tariffId: Int,
    moversCount: Int,
    location: LatLng
  ): Int {
    // The cached center route supplies the ETA for the over-200 km band, but only for the same
    // city.
    val closestCarData = synchronized(lastCalcETAData) {
      lastCalcETAData[Int.MAX_VALUE.toString()]
    }

    val closestCarDistance = if (closestCarData?.eta?.cityId == cityId) {
      closestCarData?.eta?.eta
    } else {
      null
    }
    val matchesCityId = cachedConfig.cityId == cityId

    val computedEta = if (matchesCityId) {
      cachedConfig.selectConfig(tariffId, moversCount)?.etaMinutes ?: 0
    } else {
      0
    }

    val centerCityLocation = utils.getCityCenter(cityId)

    val defaultEta = utils.getDefaultEta(tariffId)
    val etaByDistance = if (defaultEta != null && centerCityLocation != null)
      getEtaByDistance(defaultEta, centerCityLocation, location, closestCarDistance)
    else
      0

    // Example: configuration 5, distance band 7 and minimum 1 give 7.
    return Math.max(Math.max(computedEta, etaByDistance), getMinEta())
  }

  fun getEtaByDistance(
    etaSett: TariffDefaultETAEntity,
    cityCenterLocation: LatLng,
    pickupLocation: LatLng,
    etaToCenterOfCity: Int?
  ): Int {
    // Bands are half-open, so exactly 25 km uses etaUpTo50Km.
    val distance = GeoUtils.distanceKilometers(pickupLocation, cityCenterLocation)

    if (distance < 25) {
      return etaSett.etaUpTo25Km
    }
    if (distance < 50) {
      return etaSett.etaUpTo50Km
    }
    if (distance < 75) {
      return etaSett.etaUpTo75Km
    }
    if (distance < 100) {
      return etaSett.etaUpTo100Km
    }
    if (distance < 125) {
      return etaSett.etaUpTo125Km
    }
    if (distance < 150) {
      return etaSett.etaUpTo150Km
    }
    if (distance < 175) {
      return etaSett.etaUpTo175Km
    }
    if (distance < 200) {
      return etaSett.etaUpTo200Km
    }

    // Beyond 200 km a positive ETA to the center is used, otherwise etaOver200Km.
    return if (etaToCenterOfCity == null || etaToCenterOfCity <= 0)
      etaSett.etaOver200Km
    else
      etaToCenterOfCity
  }

  private class CityConfig(
      val cityId: Int,
      private val configs: Map<Int, List<TariffEta>>
  ) {
    /**
     * Negative movers counts clamp to 0, and an exact match is returned at once.
     */
    fun selectConfig(tariffId: Int, moversCount: Int): TariffEta? {
      val mCount = max(0, moversCount)
      val matchedConfig = configs[tariffId]
          ?: return null

      var before: TariffEta? = null
      var after: TariffEta? = null
      var differenceBefore = Int.MAX_VALUE
      var differenceAfter = Int.MIN_VALUE

      // before ends on the entry with the fewest movers and after on the most. The first entry
      // always sets before, so after is only reached when no entry sets before. An empty list
      // returns null. Example: counts 1, 3 and 5 with 4 requested give the entry with 1.
      for (cfg in matchedConfig) {
        if (cfg.moversCount == mCount) return cfg

        val difference = cfg.moversCount - mCount
        if (difference < differenceBefore) {
          differenceBefore = difference
          before = cfg
        }
        if (difference > differenceAfter) {
          differenceAfter = difference
          after = cfg
        }
      }
      return before ?: after
    }
  }

  /**
   * car is null only for the city center entry.
   */
  private class CachedCarEta(
      val car: NearestCar?,
      val eta: ETAEntity
  )
}
