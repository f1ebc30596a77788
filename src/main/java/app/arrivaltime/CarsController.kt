/*
 * Keeps the set of cars shown on the map, keyed by driver id, and animates them through a weakly
 * held CarsMover. Cars arrive through showDriver, which shows one tracked driver, or
 * showNearestCars, which takes the full visible list. Each of these draws new ids, updates the
 * positions of known ones and drops ids missing from the input. start runs a 16 ms loop that steps
 * every car, hands all cars to the mover with the current scale and, at most every 500 ms, reports
 * positions to the callback. attach must come before drawing, because without a live mover new
 * cars are not drawn or recorded.
 */
package app.arrivaltime

import app.car.drawing.CarBitmapBuilder
import app.car.drawing.CarDrawingInfoFactory
import app.dorroto.CarsMover
import app.dorroto.CarMovingInfo
import app.configuration.AppConfigurationInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.resources.ResourceProvider
import app.eta.model.NearestCar
import cars.CarsCallback
import app.android.extensions.launchPeriodic
import errorlog.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import logging.Logger
import regions.RegionsInteractor
import tariffs2.TariffsInteractor
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.drivers.domain.entity.DriverLocation
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds

/**
 * Cars can be hidden and shown at any time.
 */
class CarsController(
    private val tariffsInteractor: TariffsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    errorLogger: ErrorLogger,
    appConfigurationInteractor: AppConfigurationInteractor,
    resourceUtils: ResourceProvider,
) {

    /**
     * Zoom bounds and the smallest scale used by calculateCarScale.
     */
    companion object {
        private const val MAX_MAP_ZOOM = 17F
        private const val MIN_MAP_ZOOM = 8.5F
        private const val MIN_CAR_SCALE = 0.45F
    }

    /**
     * Insertion-ordered, so the mover and the callback receive cars in the order they were added.
     * Every removal path also removes the car from the mover to keep both in step.
     */
    private val drivers = LinkedHashMap<String, CarMovingInfo>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Main-dispatcher scope that hosts the refresh loop started by start.
     */
    private val sharedScope = MainScope()
    private var refreshJob: Job? = null
    /**
     * Time of the last callback batch; zero means none has been sent yet, so the first tick with a
     * callback always reports.
     */
    private var lastUpdateMillis: Long = 0L
    private val carsMapper = CarDrawingInfoFactory(
        tariffsInteractor,
        errorLogger,
        appConfigurationInteractor,
        CarBitmapBuilder(resourceUtils, errorLogger),
        resourceUtils
    )

    /**
     * Written by onMapZoomChanged and read on every loop tick; volatile so the loop sees a new
     * value without locking.
     */
    @Volatile
    private var carScale = 1F
    /**
     * Weak references keep this controller from holding the mover or callback alive; once they are
     * collected, drawing and reporting steps are skipped.
     */
    private var carsMover: WeakReference<CarsMover>? = null
    private var callback: WeakReference<CarsCallback>? = null
    /**
     * Id of the car last drawn through drawDriver, i.e. the single driver shown by showDriver; it
     * is cleared whenever that car is removed.
     */
    private var lastDriverId: String? = null

    /**
     * Cancelling first guarantees that only one loop runs even if start is called twice, and each
     * car is asked to reset before ticks resume.
     */
    fun start() {
        stop()
        for (driver in drivers.values) {
            driver.requestReset()
        }
        refreshJob = sharedScope.launchPeriodic(period = 16L.milliseconds, action = { now ->
            val carsInfo = drivers.values
            for (carInfo in carsInfo) {
                carInfo.bounceBack()
            }
            findCarsMover()?.moveCars(carsInfo, carScale)
            val updateCallback = findCallback() ?: return@launchPeriodic
            if (lastUpdateMillis == 0L || System.currentTimeMillis() - lastUpdateMillis >= 500) {
                for (carInfo in carsInfo) {
                    updateCallback.onCarMoved(carInfo.driverId, carInfo.latitude, carInfo.longitude)
                }
                lastUpdateMillis = System.currentTimeMillis()
            }
        })
    }

    fun stop() {
        refreshJob?.cancel()
    }

    /**
     * Redraws a known driver with a bitmap for its new tariff while keeping its last position,
     * colour and rotation; unknown ids are ignored. The tariff falls back to the city's service
     * when the tariff lookup returns null.
     */
    fun updateDriver(driverInfo: DriverEntity) {
        val carInfo = drivers[driverInfo.id] ?: return

        removeDriver(carInfo.driverId)
        val tariff = tariffsInteractor.getService(driverInfo.tariffId)
            ?: crossCitySettingsInteractor
                .getCityInfo(driverInfo.cityId)
                ?.service
        drawDriver(
            driverId = driverInfo.id,
            geoPosition = LatLng(carInfo.latitude, carInfo.longitude),
            typeAutoId = driverInfo.tariffId,
            cityId = driverInfo.cityId,
            tariff = tariff,
            carColorCode = carInfo.carColorCode,
            rotation = carInfo.rotation
        )
        // addDriver builds the entry without the fake flag, so a fake car that was redrawn gets
        // its entry replaced to keep fakeCar set.
        if (carInfo.fakeCar && drivers.containsKey(driverInfo.id)) {
            drivers[driverInfo.id] = CarMovingInfo(
                driverId = driverInfo.id,
                tariffId = driverInfo.tariffId,
                cityId = driverInfo.cityId ?: RegionsInteractor.cityId,
                service = tariff,
                carColorCode = carInfo.carColorCode,
                endPointLatitude = carInfo.latitude,
                endPointLongitude = carInfo.longitude,
                rotation = carInfo.rotation,
                fakeCar = true
            )
        }
    }

    fun attach(carsMover: CarsMover, callback: CarsCallback) {
        this.carsMover = WeakReference(carsMover)
        this.callback = WeakReference(callback)
    }

    fun containsDriver(driverId: String): Boolean = drivers.containsKey(driverId)

    /**
     * Synchronized so that concurrent zoom updates do not interleave; resetCarScale forces full
     * size whatever the zoom.
     */
    @Synchronized
    fun onMapZoomChanged(mapZoom: Float, resetCarScale: Boolean) {
        carScale = if (resetCarScale) {
            1F
        } else {
            calculateCarScale(mapZoom)
        }
        // The scale is stored even when no mover is attached, and it is applied on the next draw
        // or tick.
        val carsMover = findCarsMover() ?: return
        carsMover.setMapZoom(mapZoom)
    }

    fun removeDriver(driverId: String) {
        val carInfo = drivers[driverId]
        if (carInfo != null) {
            findCarsMover()?.removeCar(carInfo.driverId)
        }

        drivers.remove(driverId)
        if (driverId == lastDriverId) lastDriverId = null
    }

    /**
     * Removing through the iterator lets entries be dropped during traversal. Without a mover the
     * registry still shrinks, but nothing is removed from the map.
     */
    fun removeDriversExcept(vararg excludedDriversIds: String) {
        val exceptIds = excludedDriversIds.toHashSet()
        val carsMover = findCarsMover()

        val iterator = drivers.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!exceptIds.contains(entry.value.driverId)) {
                carsMover?.removeCar(entry.value.driverId)
                iterator.remove()
                if (entry.value.driverId == lastDriverId) lastDriverId = null
            }
        }
    }

    fun setHideable(hideable: Boolean) {
        findCarsMover()?.setHideable(hideable)
    }

    /**
     * Shows one driver on a map.
     * Cars of other drivers will be hidden.
     */
    fun showDriver(
        cityId: Int,
        driverId: String,
        coordinates: LatLng,
        tariffId: Int,
        rotation: Float,
    ) {
        Logger.tag("CarsController").debug("Draw driver: $driverId")
        // Holds only the shown driver, so removeStaleDrivers clears every other car.
        val existingDrivers = mutableSetOf(driverId)

        // A car known under this id but not drawn as the last driver, for example one from the
        // nearest cars, is removed so that it is redrawn with the driver's bitmap. Only the
        // current last driver gets just a position update.
        if (driverId != lastDriverId) removeDriver(driverId)

        if (containsDriver(driverId)) {
            updateDriverPosition(driverId, coordinates)
        } else {
            val tariff = tariffsInteractor.getService(tariffId)
                ?: crossCitySettingsInteractor
                    .getCityInfo(cityId = cityId)
                    ?.service
            drawDriver(driverId, coordinates, tariffId, cityId, tariff, null, rotation)
        }
        removeStaleDrivers(existingDrivers)
    }

    fun showDriverLocation(
        cityId: Int,
        driverId: String,
        driverLocation: DriverLocation,
        tariffId: Int,
    ) {
        showDriver(
            cityId = cityId,
            driverId = driverId,
            coordinates = driverLocation.current,
            tariffId = tariffId,
            rotation = driverLocation.rotation
        )
    }

    /**
     * Shows several drivers on a map.
     * List should contain all visible drivers.
     * Cars of other drivers will be hidden.
     */
    fun showNearestCars(list: List<NearestCar>) {
        Logger.tag("CarsController").debug("Draw nearest cars: ${list.size}")

        val receivedDriverIds = mutableSetOf<String>()
        for (nearestCar in list) {
            val driverId = nearestCar.driverId
            receivedDriverIds.add(driverId)

            // If the single driver shown earlier appears in the list, it is removed so that it is
            // redrawn as a nearest car with that car's own bitmap.
            lastDriverId?.takeIf { driverId == it }?.let(::removeDriver)

            if (containsDriver(driverId)) updateCarPosition(nearestCar)
            else drawCar(nearestCar)
        }
        // Ids absent from the list are removed, so an empty list clears every car.
        removeStaleDrivers(receivedDriverIds)
    }

    fun updateCarsScale() {
        findCarsMover()?.moveCars(drivers.values, carScale)
    }

    /**
     * Rebuilds every bitmap from the stored info and puts each car back at its current location
     * and scale.
     */
    fun redrawCars() {
        drivers.values.forEach { carInfo ->
            findCarsMover()?.putCar(
                carInfo.driverId,
                carsMapper.createCarBitmapFromMovingInfo(carInfo),
                carInfo.location,
                carInfo.rotation,
                carScale
            )
        }
    }

    private fun drawCar(nearestCar: NearestCar) {
        val carsMover = findCarsMover() ?: return
        val vehicleBitmap = carsMapper.createCarBitmapFromCar(nearestCar)
        val carDrawn = carsMover.putCar(
            nearestCar.driverId,
            vehicleBitmap,
            nearestCar.location,
            nearestCar.rotation,
            carScale
        )
        // The car is recorded only if the mover accepted it, which keeps the registry and the map
        // consistent.
        if (carDrawn) addCar(nearestCar)
    }

    private fun updateCarPosition(nearestCar: NearestCar) {
        val car = drivers[nearestCar.driverId] ?: return

        val location = nearestCar.location
        car.updatePosition(
            location.latitude,
            location.longitude,
            simulated = false
        )
    }

    private fun drawDriverInfo(
        driverInfo: DriverEntity,
        service: TGFService?,
        geoPosition: LatLng,
        rotation: Float,
    ) {
        val driverId = driverInfo.id
        drawDriver(
            driverId = driverId,
            geoPosition = geoPosition,
            typeAutoId = driverInfo.tariffId,
            cityId = driverInfo.cityId,
            tariff = service,
            carColorCode = null,
            rotation = rotation
        )
    }

    private fun updateDriverPosition(driverId: String, coordinates: LatLng) {
        val car = drivers[driverId] ?: return

        car.updatePosition(coordinates.latitude, coordinates.longitude, simulated = false)
    }

    private fun drawDriver(
        driverId: String,
        geoPosition: LatLng,
        typeAutoId: Int,
        cityId: Int?,
        tariff: TGFService?,
        carColorCode: String?,
        rotation: Float,
    ) {
        val carsMover = findCarsMover() ?: return
        val carBitmap = carsMapper.createCarBitmapForTariff(typeAutoId, tariff, carColorCode)

        // The mover receives a copy of the position rather than the caller's instance.
        val carDrawn = carsMover.putCar(
            driverId,
            carBitmap,
            geoPosition.copy(),
            rotation,
            carScale
        )
        if (carDrawn) {
            addDriver(
                driverId = driverId,
                coordinates = geoPosition,
                tariffId = typeAutoId,
                cityId = cityId,
                tariff = tariff,
                carColorCode = carColorCode,
                rotation = rotation
            )
            // Marks this id as the tracked driver so that later showDriver calls update it in
            // place.
            lastDriverId = driverId
        }
    }

    /**
     * At zoom 17 or more the scale is 1. Between 8.5 and 17 it is (zoom − 8.5) / 8.5, floored at
     * 0.45, and below 8.5 it is 0.45. Examples: zoom 14 gives 5.5 / 8.5 ≈ 0.65, zoom 12 gives
     * 0.41, raised to 0.45, and zoom 16.9 gives about 0.99.
     */
    private fun calculateCarScale(mapZoom: Float): Float {
        return when {
            mapZoom >= MAX_MAP_ZOOM -> 1F
            mapZoom >= MIN_MAP_ZOOM -> {
                max(
                    MIN_CAR_SCALE,
                    (mapZoom - MIN_MAP_ZOOM) / MIN_MAP_ZOOM
                )
            }
            else -> MIN_CAR_SCALE
        }
    }

    private fun findCarsMover(): CarsMover? = carsMover?.get()

    private fun findCallback(): CarsCallback? = callback?.get()

    private fun addDriver(
        driverId: String,
        coordinates: LatLng,
        tariffId: Int,
        cityId: Int?,
        tariff: TGFService?,
        carColorCode: String?,
        rotation: Float,
    ) {
        // A missing city id falls back to RegionsInteractor.cityId.
        val driverInfo = CarMovingInfo(
            driverId = driverId,
            tariffId = tariffId,
            cityId = cityId ?: RegionsInteractor.cityId,
            service = tariff,
            carColorCode = carColorCode,
            endPointLatitude = coordinates.latitude,
            endPointLongitude = coordinates.longitude,
            rotation = rotation
        )
        drivers[driverId] = driverInfo
    }

    private fun addCar(nearestCar: NearestCar) {
        val driverId = nearestCar.driverId
        val driverInfo = CarMovingInfo(
            driverId = driverId,
            tariffId = nearestCar.typeAutoId,
            cityId = nearestCar.cityId ?: RegionsInteractor.cityId,
            service = nearestCar.service,
            carColorCode = nearestCar.colorCode,
            endPointLatitude = nearestCar.location.latitude,
            endPointLongitude = nearestCar.location.longitude,
            rotation = nearestCar.rotation,
            fakeCar = nearestCar.fakeCar
        )
        drivers[driverId] = driverInfo
    }

    /**
     * Removes every known id that is not in the given set. Without a mover it returns before
     * touching the registry, so those entries are kept.
     */
    private fun removeStaleDrivers(receivedDriverIds: Set<String>) {
        val idsToRemove = drivers.keys.toHashSet().apply {
            removeAll(receivedDriverIds)
        }

        val carsMover = findCarsMover() ?: return
        idsToRemove.forEach { driverId ->
            drivers[driverId]?.let { info ->
                carsMover.removeCar(info.driverId)
            }
            drivers.remove(driverId)
        }
    }
}
