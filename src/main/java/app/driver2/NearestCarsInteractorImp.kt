/*
 * Polls a nearest-cars repository on a background coroutine and publishes free cars, filtered by
 * service, through a shared flow. register swaps in new TrackingParams and forces an early fetch
 * when the city changes or the point moves more than half a kilometre. unregister launches the
 * polling loop, or acts like register if the loop is already running. A watcher on the subscriber
 * count resumes the loop when someone subscribes and cancels it when no subscribers remain.
 */
package app.driver2

import app.configuration.CitySettingsHolder
import app.di.factories.NearestCarsRepository
import app.log.TaggedLogger
import app.time.NtpClock as ServerTimeClock
import driver.eta.NearestCarsResult
import eta.util.TariffServiceSource
import geo.GeoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

class NearestCarsInteractorImp(
    private val repository: NearestCarsRepository,
    private val rules: TariffServiceSource,
    private val logger: TaggedLogger
) :
    LocationTracker {

    /**
     * The polling loop. Only one is kept, because unregister cancels any previous job before
     * launching a new one.
     */
    private var job: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Holds up to five results for slow collectors. emit never suspends, and when the buffer is
     * full the oldest result is dropped.
     */
    private val _locations = MutableSharedFlow<NearestCarsResult>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val locations: Flow<NearestCarsResult>
        get() = _locations

    private var params: TrackingParams? = null

    init {
        //restart tracking when subscribers appear, pause it when there are none
        _locations.subscriptionCount
            .onEach { subscribers ->
                if (subscribers.absoluteValue > 0)
                    restartTracking()
                else {
                    stopTracking(true)
                }
            }.launchIn(scope)
    }

    /**
     * Wall-clock time of the last request; -1 makes the next loop tick, within 250 ms, fetch at
     * once.
     */
    private var lastFetchMillis = -1L

    /**
     * Forgets the params and cancels the loop. After this, restartTracking returns early on new
     * subscribers until unregister supplies params again.
     */
    override fun start() {
        params = null
        stopTracking()
    }

    override fun register(params: TrackingParams) {
        logger.verbose("NearestCars", "set tracking params $params")
        val previous = this.params
        this.params = params
        // Example: moving 0.7 km in the same city resets the timer, so the next tick fetches.
        // Moving 0.3 km only swaps the params, which the loop uses at its next scheduled fetch.
        if (previous == null || previous.location.let { GeoUtils.distanceKilometers(it, params.location) } > 0.5
            || previous.cityId != params.cityId
        ) {
            lastFetchMillis = -1
        }
    }

    override fun unregister(params: TrackingParams) {
        // While the loop runs, its params are replaced in place instead of restarting the
        // coroutine.
        if (job?.isActive == true) {
            register(params)
            return
        }

        logger.verbose("NearestCars", "start tracking $params")
        this.params = params
        lastFetchMillis = -1

        job?.cancel()
        job = scope.launch {
            while (isActive) {
                // The loop wakes every 250 ms and fetches once more than 5000 ms have passed, so
                // requests come roughly every 5 to 5.25 seconds.
                if (System.currentTimeMillis() - lastFetchMillis > 5000) {
                    lastFetchMillis = System.currentTimeMillis()

                    // params is read fresh on each fetch, so changes from register apply without a
                    // restart; when it is null, the tick passes without a request.
                    params?.let {
                        logger.verbose("NearestCars", "load")
                        // The city's configured search radius; none or a non-positive one gives 5000.
                        val radius = CitySettingsHolder.getSettings()?.nearestCarsSearchRadius ?: 0
                        val distance =
                            if (radius > 0) radius else 5000


                        val nearestData =
                            repository.getNearestCars(
                                it.location.latitude,
                                it.location.longitude,
                                distance,
                                0,
                                it.preparingOrderTypeAutoId,
                                it.addCitiesIds,
                                it.preparingOrderHasPriceCalculation,
                                it.preparingOrderSelectedAddressesCount,
                                it.currentActiveOrdersCount,
                                it.preparingOrderForNearTime
                            )

                        // A failed response emits nothing and waits for the next window. The
                        // isActive check drops a result that arrives after the job was cancelled.
                        if (nearestData.isSuccess() && isActive) {
                            // Only free cars pass; a null or empty filterServices keeps every
                            // service.
                            val nearestCars = nearestData.nearestCars
                                .filter { car -> car.isFree && (it.filterServices.isNullOrEmpty() || car.service in it.filterServices) }

                            val nearestCarsResult =
                                NearestCarsResult(nearestCars, nearestData.defaultEta)

                            logger.verbose("NearestCars", "loaded ${nearestCarsResult.nearestCars.size}")

                            _locations.emit(nearestCarsResult)

                            // The server time from the response, when present, goes to the clock
                            // after the result is emitted.
                            nearestData.utcMillis?.let { ServerTimeClock.setTrueTime(it.toLong()) }
                        }

                    }
                }

                delay(250)
            }
        }
    }

    /**
     * Этот метод вызывается когда появляется подписчик на локации
     */
    private fun restartTracking() {
        // Without params there is nothing to track, and a loop that is already running is left
        // alone.
        val p = params ?: return
        if (job?.isActive == true) return
        logger.verbose("NearestCars", "Restart tracking")
        unregister(params = p)
    }

    /**
     * Does nothing when no loop runs; internal only changes the log wording between pause and
     * stop.
     */
    private fun stopTracking(internal: Boolean = false) {
        if (job?.isActive != true) return
        if (internal) {
            logger.verbose("NearestCars", "Pause tracking")
        } else {
            logger.verbose("NearestCars", "Stop tracking")
        }
        job?.cancel()
    }

    companion object
}
