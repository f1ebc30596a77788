/*
 * Tracks every car drawn on the map as a CarMovingInfo keyed by driver id and keeps it in step
 * with the markers of a weakly held CarsMover. A car arrives either as the single driver, through
 * drawDriverAt or refreshDriver, or as part of a nearest-car list; either path adds or repositions
 * entries and then drops every car missing from that update. attach must run first, or draws are
 * skipped and nothing is recorded. start runs a 16 ms loop on the main scope that advances each
 * car, moves the markers at a zoom-derived scale and reports positions at most every 500 ms.
 */
package app.coupon.factory

import app.android.extensions.launchPeriodic
import app.car.callback.CarsCallback
import ko.CarBitmapBuilder
import ko.CarIconProvider
import app.car.mover.CarMovingInfo
import app.car.mover.CarsMover
import app.core3.ResourceProvider
import app.errorlogging.ErrorLogger
import logging.Logger2
import regions.RegionsInteractor
import tariffs2.TariffsInteractor
import app.configuration.AppConfigurationInteractor
import app.configuration.CrossCitySettingsInteractor
import driver.eta.NearestCar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.drivers.domain.entity.DriverLocation
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Handle cars on map. Update data from request, update position from
 * low frequency to higher one. Redraw cars in certain cases.
 */
class CarsController(
    private val tariffsInteractor: TariffsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    errorLogger: ErrorLogger,
    appConfigurationInteractor: AppConfigurationInteractor,
    resourceUtils: ResourceProvider
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The frame loop runs here, so advance, moveCars and the position callbacks all run on the
     * main thread.
     */
    private val mainScope = MainScope()
    /**
     * Held weakly: once the mover is collected the getter returns null and every draw, move and
     * remove call becomes a no-op.
     */
    private var carsMoverRef: WeakReference<CarsMover>? = null
    private val carsMover: CarsMover?
        get() = carsMoverRef?.get()
    /**
     * Held weakly like the mover; once it is collected, position reports stop while the loop keeps
     * running.
     */
    private var callbackRef: WeakReference<CarsCallback>? = null
    private val callback: CarsCallback?
        get() = callbackRef?.get()

    /**
     * Written under the lock in setMapZoom but read unlocked by the frame loop and the draw
     * methods, hence volatile; 1f means full-size icons.
     */
    @Volatile
    private var carScale: Float = 1f

    /**
     * Entries are added only after the mover's addCar returns true.
     */
    private val cars: MutableMap<String, CarMovingInfo> = mutableMapOf()
    /**
     * Zero means no report has been sent yet, so the first frame after start reports at once.
     */
    private var lastUpdateMillis: Long = 0L

    private val carDataMapper: CarIconProvider
    private var updateJob: Job? = null

    /**
     * Set only by drawCar, the driver path, and cleared whenever that car is removed; it decides
     * whether a car must be redrawn when it switches between driver and nearest car.
     */
    private var lastDriverId: String? = null

    /**
     * Built here from constructor parameters that are not kept as fields.
     */
    init {
        carDataMapper = CarIconProvider(
            tariffsInteractor,
            errorLogger,
            appConfigurationInteractor,
            CarBitmapBuilder(resourceUtils, errorLogger),
            resourceUtils
        )
    }

    /**
     * Each call replaces both references.
     */
    fun attach(carsMover: CarsMover, callback: CarsCallback) {
        carsMoverRef = WeakReference(carsMover)
        callbackRef = WeakReference(callback)
    }

    /**
     * Ids not being tracked are ignored.
     */
    private fun updateCarPosition(driverId: String, coordinates: LatLng) {
        cars[driverId]?.updatePosition(coordinates.latitude, coordinates.longitude, false)
    }

    private fun updateCarPositionFromCar(car: NearestCar) {
        cars[car.driverId]?.updatePosition(car.location.latitude, car.location.longitude, false)
    }

    private fun addCar(
        driverId: String,
        coordinates: LatLng,
        tariffId: Int,
        cityId: Int?,
        service: TGFService?,
        carColorCode: String?,
        rotation: Float
    ) {
        // A null city falls back to the default region's city.
        cars[driverId] = CarMovingInfo(
            driverId,
            tariffId,
            cityId ?: RegionsInteractor.defaultRegion.defaultCityId(),
            service,
            carColorCode,
            coordinates.latitude,
            coordinates.longitude,
            rotation
        )
    }

    private fun addCarFromNearest(car: NearestCar) {
        // Unlike addCar, this also keeps the nearest car's fakeCar flag.
        cars[car.driverId] = CarMovingInfo(
            car.driverId,
            car.typeAutoId,
            car.cityId ?: RegionsInteractor.defaultRegion.defaultCityId(),
            car.service,
            car.colorCode,
            car.location.latitude,
            car.location.longitude,
            car.rotation,
            car.fakeCar
        )
    }

    /**
     * Example: zoom 17 or more gives 1; zoom 12.75 gives (12.75 - 8.5) / 8.5 = 0.5; zoom 10 gives
     * about 0.18, which is raised to 0.45; below 8.5 it is always 0.45. The result is 1 at zoom 17
     * from both branches, so the scale never jumps.
     */
    private fun calculateCarScale(mapZoom: Float): Float {
        return when {
            mapZoom >= MAP_ZOOM_FULL_SCALE -> 1f
            mapZoom >= MAP_ZOOM_DOWN_SCALE -> max(
                min_car_icon_scale_lower_full_map,
                (mapZoom - MAP_ZOOM_DOWN_SCALE) / MAP_ZOOM_DOWN_SCALE
            )
            else -> min_car_icon_scale_lower_full_map
        }
    }

    private fun drawCar(
        driverId: String,
        coordinates: LatLng,
        tariffId: Int,
        cityId: Int?,
        service: TGFService?,
        carColorCode: String?,
        rotation: Float
    ) {
        // With no mover attached the car is neither drawn nor recorded.
        val carsMover = carsMover ?: return

        val bitmap = carDataMapper.createCarBitmap(
            tariffId,
            service,
            carColorCode
        )

        // The car is recorded only if the mover accepts it; a refusal leaves it untracked, so the
        // next update tries to draw it again.
        if (carsMover.addCar(driverId, bitmap, coordinates.copy(), rotation, carScale)) {
            addCar(
                driverId,
                coordinates,
                tariffId,
                cityId ?: RegionsInteractor.defaultRegion.defaultCityId(),
                service,
                carColorCode,
                rotation
            )
            // Marks this car as the one drawn for the driver.
            lastDriverId = driverId
        }
    }

    private fun drawDriver(driverInfo: DriverEntity, service: TGFService?, coordinates: LatLng, rotation: Float) {
        drawCar(driverInfo.driverId, coordinates, driverInfo.tariffId, driverInfo.cityId, service, null, rotation)
    }

    /**
     * Unlike drawCar, this never sets lastDriverId, so a car drawn here counts as a nearest car.
     */
    private fun drawNearestCar(car: NearestCar) {
        val carsMover = carsMover ?: return

        val bitmap = carDataMapper.createCarBitmapFromCar(car)

        if (carsMover.addCar(car.driverId, bitmap, car.location, car.rotation, carScale)) {
            addCarFromNearest(car)
        }
    }

    /**
     * Removes cars that aren't receiving any updates.
     *
     * @param receivedDriversId currently receiving car updates
     */
    private fun removeStaleCars(receivedDriversId: Set<String>) {
        // Example: tracked {a, b, c} and received {b, d} removes a and c; d is drawn by the
        // caller.
        val notReceivingCars = cars.keys - receivedDriversId

        // Without a mover nothing is removed, so stale entries stay in the map until a later
        // update.
        carsMover?.let { carsMover ->
            notReceivingCars.forEach { driverId ->
                cars[driverId]?.let {
                    carsMover.removeCar(it.driverId)
                }
                cars.remove(driverId)
            }
        }
    }

    fun start() {
        // Cancels any running loop first, so repeated calls never leave two loops advancing the
        // cars.
        stop()
        cars.values.forEach { it.markFinished() }
        updateJob = mainScope.launchPeriodic(
            {
                val carsValues = cars.values

                // Advancing comes before moveCars so the markers show this frame's positions.
                carsValues.forEach(CarMovingInfo::advance)

                carsMover?.moveCars(carsValues, carScale)

                // send position updates at most once every 500 ms
                callback?.let { callback ->
                    if (lastUpdateMillis == 0L || System.currentTimeMillis() - lastUpdateMillis >= 500) {
                        for (car in carsValues) {
                            callback.onCarPositionChanged(car.driverId,
                                car.latitude, car.longitude)
                        }
                        // The timestamp is taken after the reports. At 16 ms per frame, about
                        // every 32nd frame sends them.
                        lastUpdateMillis = System.currentTimeMillis()
                    }
                }
            },
            FRAME_DURATION.toDuration(DurationUnit.MILLISECONDS)
        )
    }

    /**
     * Only cancels the loop; cars and markers stay, and start resumes them.
     */
    fun stop() {
        updateJob?.cancel()
    }

    fun refreshDriver(driverInfo: DriverEntity) {
        // Does nothing for a driver who is not tracked; otherwise the car is rebuilt from the new
        // tariff and city but keeps its cached position and rotation.
        val cachedPosition = cars[driverInfo.driverId]
        if (cachedPosition != null) {
            // Clears lastDriverId if this was the driver car; drawCar sets it again, but only when
            // the mover accepts the redraw, and a refusal leaves the car gone.
            removeCar(cachedPosition.driverId)
            val coordinate = LatLng(cachedPosition.latitude, cachedPosition.longitude)
            // The tariff's service takes priority, and the city settings are used only when the
            // tariff has none.
            val service = (tariffsInteractor.getService(driverInfo.tariffId)
                ?: crossCitySettingsInteractor.getCitySettings(driverInfo.cityId)?.service)
            drawDriver(driverInfo, service, coordinate, cachedPosition.rotation)
        }
    }

    /**
     * Draw or move car.
     */
    fun drawDriverAt(
        cityId: Int,
        driverId: String,
        coordinates: LatLng,
        tariffId: Int,
        rotation: Float
    ) {
        Logger2.tag("CarsController").log("Draw driver: $driverId")
        // Holds only this driver, so removeStaleCars at the end drops every other car, including
        // all nearest cars.
        val receivedDriversId = mutableSetOf<String>().apply {
            add(driverId)
        }
        // Unless it is the car last drawn as the driver, the car is removed and drawn again
        if (lastDriverId == null || driverId != lastDriverId) {
            // Example: if lastDriverId is "d1" and "d1" arrives, the car is kept and only moved;
            // any other id, such as a car shown as a nearest car, is removed and redrawn as the
            // driver.
            removeCar(driverId)
        }
        if (containsCar(driverId)) {
            updateCarPosition(driverId, coordinates)
        } else {
            val service = (tariffsInteractor.getService(tariffId)
                ?: crossCitySettingsInteractor.getCitySettings(cityId)?.service)
            drawCar(driverId, coordinates, tariffId, cityId, service, null, rotation)
        }
        removeStaleCars(receivedDriversId)
    }

    /**
     * Draws the driver's car at [driverLocation].
     */
    fun drawDriverLocation(
        cityId: Int,
        driverId: String,
        driverLocation: DriverLocation,
        tariffId: Int
    ) {
        // Unpacks the location's coordinates and rotation for drawDriverAt.
        drawDriverAt(cityId, driverId, driverLocation.coordinates, tariffId, driverLocation.rotation)
    }

    /**
     * Draws nearest cars and removes the cars missing from [list].
     */
    fun drawNearestCars(list: List<NearestCar>) {
        Logger2.tag("CarsController").log("Draw nearest cars: ${list.count()}")
        // An empty list removes every tracked car, provided a mover is attached.
        val receivedDriversId = mutableSetOf<String>()

        for (car in list) {
            val driverId = car.driverId
            receivedDriversId.add(driverId)
            // The car last drawn as the driver is removed and drawn again as a nearest car
            if (lastDriverId != null && driverId == lastDriverId) {
                // removeCar clears lastDriverId, and drawNearestCar does not set it again, so the
                // car now counts as a nearest car.
                removeCar(driverId)
            }
            if (containsCar(driverId)) {
                updateCarPositionFromCar(car)
            } else {
                drawNearestCar(car)
            }
        }
        removeStaleCars(receivedDriversId)
    }

    fun redrawCars() {
        // Rebuilds each bitmap from the stored data and re-adds it at the current scale; the
        // mover's result is ignored and the map is left as it is.
        for (car in cars.values) {
            carsMover?.addCar(
                car.driverId,
                carDataMapper.createMovingCarBitmap(car),
                car.latLng,
                car.rotation,
                carScale
            )
        }
    }

    fun redrawCarsWithScale() {
        // Applies the current scale without advancing positions.
        carsMover?.moveCars(cars.values, carScale)
    }

    fun containsCar(driverId: String): Boolean {
        return cars.containsKey(driverId)
    }

    @Synchronized
    fun setMapZoom(mapZoom: Float, resetCarScale: Boolean) {
        // With resetCarScale the zoom is ignored and icons are drawn at full size.
        carScale = if (resetCarScale) 1f else calculateCarScale(mapZoom)
        carsMover?.onMapZoomChanged(mapZoom)
    }

    fun removeCar(driverId: String) {
        // Unlike removeStaleCars, the entry is dropped from the map even when no mover is
        // attached.
        val car = cars[driverId]
        if (car != null) {
            carsMover?.removeCar(car.driverId)
        }
        cars.remove(driverId)
        if (driverId == lastDriverId) {
            lastDriverId = null
        }
    }

    fun removeCarsExcept(vararg excludedDriversIds: String) {
        val excludedIdsSet = excludedDriversIds.toSet()

        // Removes through the iterator so the map can change while it is walked; with no
        // arguments, every car is removed.
        val iterator = cars.entries.iterator()
        while (iterator.hasNext()) {
            val car = iterator.next()
            if (car.value.driverId !in excludedIdsSet) {
                carsMover?.removeCar(car.value.driverId)
                iterator.remove()
                if (car.value.driverId == lastDriverId) {
                    lastDriverId = null
                }
            }
        }
    }

    fun setCarsHideable(hideable: Boolean) {
        carsMover?.setHideable(hideable)
    }

    companion object {
        /**
         * Smallest icon scale, used at zoom 12.325 and below.
         */
        private const val min_car_icon_scale_lower_full_map = 0.45F

        private const val MAP_ZOOM_DOWN_SCALE = 8.5F
        private const val MAP_ZOOM_FULL_SCALE = 17.0f

        /**
         * About 60 frames per second.
         */
        private const val FRAME_DURATION = 16L
    }
}
