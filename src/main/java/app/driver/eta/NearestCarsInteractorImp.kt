/*
 * Polls a repository for cars near the tracked location and publishes the free ones as
 * NearestCarsEta through a shared flow. One coroutine on a private scope does the polling and
 * reads the current params on every tick, so params swapped by startTracking take effect without a
 * restart. The number of collectors on updates pauses and resumes this loop, while stopTracking
 * clears params so the loop stays stopped.
 */
package app.driver.eta

import app.configuration.CitySettingsHolder
import app.driver.NearestCarsRepository
import app.eta.model.NearestCarsEta
import app.tariff2.CityServiceProvider
import app.time.NtpClock
import logging.Logger
import geo.GeoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

class NearestCarsInteractorImp(
    private val repository: NearestCarsRepository,
    private val rules: CityServiceProvider,
    private val logger: Logger
) : EtaTracker {

    private var trackingJob: Job? = null
    private var params: TrackingParams? = null
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * There is no replay, so a new collector only sees results fetched after it subscribes; with 5
     * extra slots and DROP_OLDEST, emit never suspends, and a slow collector loses the oldest
     * pending results.
     */
    override val updates = MutableSharedFlow<NearestCarsEta>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * When the collector count drops to zero the loop is cancelled but params are kept, so the
     * next collector resumes it through restartTracking; nothing starts if params were never set
     * or were cleared.
     */
    init {
        // Tracking runs only while the updates flow has collectors
        updates.subscriptionCount
            .onEach { count ->
                if (abs(count) > 0) {
                    restartTracking()
                } else {
                    stopTracking(true)
                }
            }
            .launchIn(scope)
    }

    /**
     * This only swaps params and never launches the loop; updateParams or restartTracking does
     * that.
     */
    override fun startTracking(params: TrackingParams) {
        logger.log("NearestCars", "set tracking params $params")
        val oldParams = this.params
        this.params = params
        oldParams?.let {
            val valuesEqual = it.location.let { oldLoc ->
                val distance = GeoUtils.distanceKm(oldLoc, params.location)
                // A move of 0.5 km or less in the same city keeps the current schedule: 0.3 km
                // returns here, while 0.8 km or another cityId falls through.
                !(distance > 0.5)
            } && it.cityId == params.cityId
            if (valuesEqual) {
                return
            }
        }
        // With -1 the next 250 ms check sees an elapsed time above any period, so a fetch follows
        // at once.
        lastUpdateTime = -1
    }

    override fun stopTracking() {
        // Params are cleared before cancelling so that restartTracking cannot revive the loop when
        // collectors return.
        params = null
        stopTracking(false)
    }

    private var lastUpdateTime = -1L

    override fun updateParams(params: TrackingParams) {
        val trackingJob = trackingJob
        // A running loop rereads this.params on each fetch, so replacing the params is enough.
        if (trackingJob?.isActive == true) {
            startTracking(params)
            return
        }
        logger.log("NearestCars", "start tracking $params")
        this.params = params
        lastUpdateTime = -1L
        this.trackingJob?.cancel()
        this.trackingJob = scope.launch {
            var updatePeriod = 5000L
            while (isActive) {
                // The period counts from the start of the previous request, because lastUpdateTime
                // is set before the fetch; since the loop wakes every 250 ms, a fetch lands up to
                // 250 ms after the period ends.
                if (System.currentTimeMillis() - lastUpdateTime > updatePeriod) {
                    lastUpdateTime = System.currentTimeMillis()
                    this@NearestCarsInteractorImp.params?.let { params ->
                        val configuredRadius = CitySettingsHolder.getSettings()?.nearestCarsSearchRadius ?: 0
                        // A missing settings object, or a radius of 0 or less, falls back to 5000
                        // m.
                        val radiusMeters = if (configuredRadius > 0) {
                            configuredRadius
                        } else {
                            5000
                        }
                        val response = repository.getNearestCars(
                            params.location.latitude,
                            params.location.longitude,
                            radiusMeters,
                            0,
                            params.preparingOrderTypeAutoId,
                            params.addCitiesIds,
                            params.preparingOrderHasPriceCalculation,
                            params.preparingOrderSelectedAddressesCount,
                            params.currentActiveOrdersCount,
                            params.preparingOrderForNearTime
                        )
                        // Checking isActive drops a response that arrives after the job was
                        // cancelled.
                        if (response.isOk && isActive) {
                            val filtered = response.nearestCars.filter {
                                // Only free cars pass; a null or empty filterServices keeps every
                                // service.
                                it.isFree && (params.filterServices.isNullOrEmpty() || params.filterServices.contains(
                                    it.service
                                ))
                            }
                            val nearestCarsEta = NearestCarsEta(
                                filtered, response.defaultEta
                            )
                            logger.log("NearestCars", "loaded ${nearestCarsEta.nearestCars.size }")
                            updates.emit(nearestCarsEta)
                            response.utcMillis?.let {
                                NtpClock.setTrueTime(it)
                            }
                            response.updatePeriodMillis?.let {
                                // Server periods below 5000 ms are raised to 5000: 3000 gives
                                // 5000, and 8000 stays 8000. The value lives only in this job, so
                                // a relaunch starts again from 5000.
                                val newPeriod = max(5000, it)
                                if (updatePeriod != newPeriod) {
                                    logger.log(
                                        "NearestCars",
                                        "update period changed $updatePeriod -> $newPeriod"
                                    )
                                    updatePeriod = newPeriod
                                }
                            }
                        }
                    }
                }
                delay(250 * 1)
            }
        }
    }

    private fun restartTracking() {
        val params = this.params ?: return
        // An active loop already polls with the current params.
        trackingJob?.let {
            if (it.isActive) {
                return
            }
        }
        logger.log("NearestCars", "Restart tracking")
        updateParams(params)
    }

    /**
     * The pause flag only changes the log text and neither branch touches params; an absent or
     * finished job makes this a no-op.
     */
    private fun stopTracking(pause: Boolean) {
        trackingJob?.let {
            if (it.isActive) {
                if (pause) {
                    logger.log("NearestCars", "Pause tracking")
                } else {
                    logger.log("NearestCars", "Stop tracking")
                }
                it.cancel()
            }
        }
    }

}
