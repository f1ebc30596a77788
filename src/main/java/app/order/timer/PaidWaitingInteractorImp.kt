/*
 * Turns order state updates into a stream of waiting-timer states for one order.
 * onOrderStateChanged records the car status and waiting minutes, picks a target time and starts a
 * coroutine that recomputes the state every 250 ms. While the car is ARRIVED or CLIENT_NOTIFIED
 * and the target has not passed, it emits a FreeWaiting countdown; after that, or once the client
 * is in the car, it emits PaidWaiting with seconds and price. All fields are mutable state shared
 * by the caller and the timer coroutine, and clear() resets them and emits Disabled.
 */
package app.order.timer

import app.configuration.CitySettingsInteractor
import logging.Logger
import tariffs2.TariffsInteractor
import app.time.NtpClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tgf.core.constants.InternalCarStatus
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.timers.Disabled
import tgf.core.order.domain.entity.timers.FreeWaiting
import tgf.core.order.domain.entity.timers.PaidWaiting
import tgf.core.order.domain.entity.timers.WaitingState
import kotlin.math.abs
import kotlin.math.max

class PaidWaitingInteractorImp(
    private val tariffsInteractor: TariffsInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val logger: Logger
) : WaitingStateSource {
    /**
     * Runs the timer loop and the Disabled emissions on the default dispatcher; SupervisorJob
     * keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var timerJob: Job? = null
    /**
     * Holds the latest state and starts as Disabled, so new collectors always get a value at once.
     */
    private val stateFlow = MutableStateFlow<WaitingState>(Disabled)

    private var carStatus: InternalCarStatus? = null

    private var orderId: Long? = null

    /**
     * Moment, in NTP milliseconds, that the timer counts from: the end of free waiting while
     * arrived, or the waiting start once the client is in the car; while it is null the loop only
     * idles.
     */
    private var targetTimeMillis: Long? = null

    private var freeWaitingSec: Int = 0

    /**
     * Waiting minutes from the order state, stored as seconds and added to elapsed time once the
     * client is in the car.
     */
    private var extraWaitingSec: Int = 0

    /**
     * Last absolute second emitted, so the 250 ms loop publishes at most once per change of
     * second.
     */
    private var lastElapsedSec: Long = 0

    /**
     * Cached tariff values, rebuilt only when the tariff id or route distance changes.
     */
    private var tariffParams: TariffWaitingParams? = null

    override fun getWaitingState(): SharedFlow<WaitingState> {
        return stateFlow
    }

    /**
     * Drops the current order: emits Disabled from a new coroutine, cancels the timer and resets
     * every field, so the next order starts from scratch.
     */
    fun clear() {
        logger.log(LOG_TAG, "clear")
        scope.launch {
            stateFlow.emit(Disabled)
        }
        stopTimer()

        carStatus = null
        orderId = null
        targetTimeMillis = null
        freeWaitingSec = 0
        extraWaitingSec = 0
        lastElapsedSec = 0
        tariffParams = null
    }

    suspend fun onOrderStateChanged(
        order: TGFOrder,
        orderState: OrderStateEntity
    ) {
        val cityId = order.cityId
        // Null settings count as not disabled, so only an explicit match in disabledCityIds stops
        // the timer.
        val disabledCity = citySettingsInteractor.getSettings()?.disabledCityIds?.contains(cityId)
        if (disabledCity == true) {
            if (stateFlow.value !is Disabled) {
                clear()
            }
            return
        }

        carStatus = orderState.carStatus
        // For example, 3 minutes before landing is stored as 180 seconds.
        freeWaitingSec = orderState.waitingBeforeLandingMins * 60
        extraWaitingSec = orderState.waitingOnWayMins * 60

        when (orderState.carStatus) {
            InternalCarStatus.ARRIVED,
            InternalCarStatus.CLIENT_NOTIFIED -> {
                val driverArrivedDate = orderState.driverArrivedDate
                if (driverArrivedDate != null) {
                    updateTariffParams(order, orderState)
                    val freeWaitingSec = tariffParams?.freeWaitingSec ?: 0
                    // Example: arrival at 10:00 with 300 s of free waiting gives a target of
                    // 10:05; if the order is not for near time and is booked for 10:10, the target
                    // is 10:15.
                    targetTimeMillis = if (orderState.isOrderForNearTime) {
                        driverArrivedDate.timeInMillis + freeWaitingSec * 1000
                    } else {
                        // Ожидание отсчитывается не раньше времени подачи
                        max(driverArrivedDate.timeInMillis, order.date.timeInMillis) + freeWaitingSec * 1000
                    }
                    orderId = order.orderId
                    startTimer()
                } else {
                    clear()
                }
            }

            // In the car, counting starts at waitingStartDate, and earlier waiting is added later
            // from the stored minutes.
            InternalCarStatus.CLIENT_IN_CAR -> {
                val waitingStartDate = orderState.waitingStartDate
                if (waitingStartDate != null) {
                    updateTariffParams(order, orderState)
                    targetTimeMillis = waitingStartDate.timeInMillis
                    orderId = order.orderId
                    startTimer()
                } else {
                    clear()
                }
            }

            else -> {
                clear()
            }
        }
    }

    private fun updateTariffParams(order: TGFOrder, orderState: OrderStateEntity) {
        // Comparing through a safe call means an empty cache never matches the order, so the first
        // call always builds the params.
        if (tariffParams?.tariffId != order.tariffId
            || tariffParams?.routeDistanceMeters != orderState.fullRouteDistanceMeters
        ) {
            // A tariff carried in the order state wins; otherwise it is looked up by id, and if
            // neither exists the previous tariffParams is kept.
            val tariff = orderState.paidWaitingTariff ?: let { tariffsInteractor.getTariff(order.tariffId)?.paidWaitingTariff }
            tariff?.let {
                val isAirportOrder = orderState.pickUpZoneTypes.contains("2")
                // Airport pick-up takes priority over the short-route value; routes under 5000 m
                // use the shorter-route minutes.
                val freeWaitingTime = when {
                    isAirportOrder -> it.freeWaitingMinutesAirport
                    orderState.fullRouteDistanceMeters < 5000 -> it.freeWaitingMinutesLess5km
                    else -> it.freeWaitingMinutes
                }

                tariffParams = TariffWaitingParams(
                    tariffId = order.tariffId,
                    routeDistanceMeters = orderState.fullRouteDistanceMeters,
                    freeWaitingSec = freeWaitingTime * 60,
                    paidMinuteCost = it.paidWaitingMinuteCost
                )
            }
        }
    }

    private suspend fun startTimer() {
        // A running job is reused, so later state changes only update the fields it reads; it
        // polls every 250 ms while a target is set and every second otherwise.
        if (timerJob?.isActive != true) {
            logger.log(LOG_TAG, "startTimer")
            timerJob = scope.launch {
                delay(250)
                while (isActive) {
                    if (targetTimeMillis != null) {
                        emitWaitingState()
                        delay(250)
                    } else {
                        delay(1000)
                    }
                }
            }
        }

        // Первое значение отправляем сразу, чтобы не ждать 250мс
        emitWaitingState()
    }

    private fun stopTimer() {
        logger.log(LOG_TAG, "stopTimer")
        // Cancelling leaves timerJob set, but startTimer checks isActive, so it launches a new job
        // next time.
        timerJob?.cancel()
    }

    private suspend fun emitWaitingState() {
        // If the target, tariff or order id is missing, nothing is emitted.
        val targetTime = targetTimeMillis ?: return
        val tariffParams = tariffParams ?: return
        val orderId = orderId ?: return
        val diffMillis = NtpClock.currentTimeMillis() - targetTime

        // Integer division truncates toward zero, so both -0.9 s and +0.9 s give 0.
        val elapsedSec = diffMillis / 1000
        val totalElapsedSec = abs(elapsedSec)

        // не посылаем эвенты, если время не изменилось
        if (lastElapsedSec == totalElapsedSec) return
        lastElapsedSec = totalElapsedSec

        val isFreeWaiting: Boolean
        // Example while arrived: at 10:04:30 with a target of 10:05:00, elapsedSec is -30 and
        // FreeWaiting shows 30 s left; at 10:06:40 it shows 100 billable seconds. Exactly 0 still
        // counts as free.
        val billableElapsedSec = if (carStatus == InternalCarStatus.ARRIVED
            || carStatus == InternalCarStatus.CLIENT_NOTIFIED
        ) {
            // Пока не истекло бесплатное ожидание, время отрицательное
            isFreeWaiting = elapsedSec <= 0
            totalElapsedSec
        } else {
            // К прошедшему времени добавляется время ожидания до посадки и в пути
            isFreeWaiting = false
            // Example: 120 s in the car plus 180 s before landing and 60 s on the way gives 360
            // billable seconds.
            totalElapsedSec + freeWaitingSec + extraWaitingSec
        }

        // Неполная минута от 30 секунд округляется вверх, если это не отключено в настройках города
        var billableMinutes = billableElapsedSec / 60
        val ignoreRemainingSeconds = citySettingsInteractor.getSettings()?.isRoundUpDisabled == true
        if (!ignoreRemainingSeconds && billableElapsedSec % 60 >= 30) billableMinutes += 1

        if (isFreeWaiting) {
            stateFlow.emit(
                FreeWaiting(
                    orderId = orderId,
                    leftSeconds = totalElapsedSec
                )
            )
        } else {
            stateFlow.emit(
                PaidWaiting(
                    orderId = orderId,
                    seconds = billableElapsedSec,
                    price = (billableMinutes * tariffParams.paidMinuteCost).toInt()
                )
            )
        }
    }

    /**
     * Holds the tariff values the timer needs, plus the tariff id and route distance used as the
     * cache key.
     */
    private class TariffWaitingParams(
        val tariffId: Int,
        val routeDistanceMeters: Int,
        val freeWaitingSec: Int,
        val paidMinuteCost: Double
    )

    companion object {
        private const val LOG_TAG = "PaidWaiting"
    }
}
